package co.pridevia.cooking.com.model

import com.google.gson.annotations.SerializedName

/**
 * An ad's rating of one type after a rate is posted.
 */
class Rate(
    @SerializedName("type") var type: Int,
    @SerializedName("rate") var rate: Float,
    @SerializedName("count") var count: Int
) {
    /**
     * An ad comment with its replies, as the comments service sends it.
     */
    class Comments(id: Int, date: String, time: String, isAdvertiser: Boolean, userName: String,
                   message: String, children: List<CommentsChildModel>) :
        CommentsModel(id, date, time, isAdvertiser, userName, message, children)
}
