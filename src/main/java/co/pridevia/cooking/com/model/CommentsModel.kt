/*
 * Top-level comment with the same Gson-mapped fields as CommentsChildModel plus a list of replies.
 * Replies carry no children, so threads nest only one level deep.
 */
package co.pridevia.cooking.com.model

import com.google.gson.annotations.SerializedName

open class CommentsModel(
        @SerializedName("id")
        var id: Int,
        @SerializedName("date")
        var date: String,
        @SerializedName("time")
        var time: String,
        @SerializedName("isAdvertiser")
        var isAdvertiser: Boolean,
        @SerializedName("userName")
        var userName: String,
        @SerializedName("message")
        var message: String,
        @SerializedName("children")
        var children: List<CommentsChildModel>
)
