/*
 * Open, mutable reply comment. Each field maps through Gson SerializedName to a JSON key of the
 * same name. It has no children list of its own.
 */
package co.pridevia.cooking.com.model

import com.google.gson.annotations.SerializedName

open class CommentsChildModel(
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
        var message: String
)
