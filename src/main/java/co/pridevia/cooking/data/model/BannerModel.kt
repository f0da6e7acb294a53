package co.pridevia.cooking.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any of these JSON keys may be absent; the capitalised names match
 * the keys exactly.
 */
class BannerModel constructor(
    @field:SerializedName("Type") val Type: Int?,
    @field:SerializedName("Data") val Data: String?,
    @field:SerializedName("Image") val Image: String?,
    @field:SerializedName("Website") val Website: String?,
    @field:SerializedName("Title") val Title: String?
)
