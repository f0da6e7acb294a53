package co.pridevia.cooking.com.model.ad

import com.google.gson.annotations.SerializedName

/**
 * regions > لیست id مناطق است
 */

class AdModel(
    @SerializedName("title") var title: String,
    @SerializedName("phone") var phone: List<String>,
    @SerializedName("mobile") var mobile: List<String>,
    @SerializedName("address") var address: String,
    @SerializedName("website") var website: String?,
    @SerializedName("image") var image: String,
    @SerializedName("description") var description: String,
    @SerializedName("featuredInHome") var featuredInHome: Boolean,
    @SerializedName("featuredInCategory") var featuredInCategory: Boolean,
    @SerializedName("discount") var discount: Int,
    @SerializedName("catalog") var catalog: String?,
    @SerializedName("instagram") var instagram: String?,
    @SerializedName("telegram") var telegram: String?,
    @SerializedName("cover") var cover: String?,
    @SerializedName("videoGallery") var videoGallery: List<String>,
    @SerializedName("hasGallery") var hasGallery: Boolean,
    @SerializedName("amenities") var amenities: List<Int>,
    @SerializedName("workingHours") var workingHours: List<WorkingHourModel>?,
    @SerializedName("ratings") var ratings: List<RatingsModel>,
    @SerializedName("articles") var articles: List<ArticlesModel>,
    @SerializedName("latLng") var latLng: String,
    @SerializedName("hasMap") var hasMap: Boolean,
    @SerializedName("reserveType") var reserveType: Int?,
    @SerializedName("reserveTitle") var reserveTitle: String,
    @SerializedName("reserveUrl") var reserveUrl: String,
    @SerializedName("hasFreeContact") var hasFreeContact: Boolean,
    @SerializedName("id") var id: Int,
    @SerializedName("groupId") var groupId: Int,
    @SerializedName("regions") var regions: List<Int>,
    @SerializedName("motto") var motto: String,
    @SerializedName("menuImgs") var menuImgs: List<String>,
    @SerializedName("hasEvent") var hasEvent: Boolean,
    @SerializedName("eventTitle") var eventTitle: String,
    @SerializedName("eventDate") var eventDate: String,
    @SerializedName("eventTime") var eventTime: String,
    @SerializedName("email") var email: String?,
    @SerializedName("categoryName") var categoryName: String,
    @SerializedName("link") var link: String,
)
