/*
 * Gson fills the single Int from the JSON field "status".
 */
package co.pridevia.cooking.com.model

import com.google.gson.annotations.SerializedName

class PostCommentModel(
    @SerializedName("status") var status: Int
)
