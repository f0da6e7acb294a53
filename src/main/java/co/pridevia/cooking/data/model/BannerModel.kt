package co.pridevia.cooking.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any of these JSON keys may be absent; the capitalised JSON keys
 * are mapped to lower-case properties.
 */
class BannerModel constructor(
    @field:SerializedName("Type") val type: Int?,
    @field:SerializedName("Data") val data: String?,
    @field:SerializedName("Image") val image: String?,
    @field:SerializedName("Website") val website: String?,
    @field:SerializedName("Title") val title: String?
)
