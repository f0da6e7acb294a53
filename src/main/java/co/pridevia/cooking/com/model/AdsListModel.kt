package co.pridevia.cooking.com.model

import com.google.gson.annotations.SerializedName

/**
 * One row of the business list.
 */
class AdsListModel(
    @SerializedName("id") var id: Int,
    @SerializedName("title") var title: String,
    @SerializedName("image") var image: String?,
    @SerializedName("address") var address: String?,
    @SerializedName("categoryName") var categoryName: String?,
    @SerializedName("discount") var discount: Int,
    @SerializedName("featured") var featured: Boolean
)
