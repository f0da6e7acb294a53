/*
 * Article entry whose fields Gson fills by the listed JSON keys; AdModel holds a list of these.
 */
package co.pridevia.cooking.com.model.ad

import com.google.gson.annotations.SerializedName

class ArticlesModel(
    @SerializedName("id") var id: Int,
    @SerializedName("title") var title: String,
    @SerializedName("summary") var summary: String,
    @SerializedName("thumbnail") var thumbnail: String
)
