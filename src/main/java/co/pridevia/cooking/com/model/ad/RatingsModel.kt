package co.pridevia.cooking.com.model.ad

import com.google.gson.annotations.SerializedName

/**
 * The average rate and the number of rates of one rating type of an ad.
 */
class RatingsModel(
    @SerializedName("type") var type: Int,
    @SerializedName("title") var title: String,
    @SerializedName("rate") var rate: Float,
    @SerializedName("count") var count: Int
)
