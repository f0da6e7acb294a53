/*
 * Declares the Retrofit endpoints the app calls, in two styles. Methods returning Deferred are
 * awaited in coroutines through the coroutine call adapter that ApiClient installs. Methods
 * returning Call are enqueued or executed by their callers. Fixed paths resolve against the
 * client's base URL, while each @Url parameter takes the address the caller passes; an absolute
 * URL is used as given. Form-encoded POSTs send their @Field values as name=value pairs, while
 * createAdAsync sends a multipart body.
 */
package co.pridevia.cooking.data

import co.pridevia.cooking.com.model.AdsListModel
import co.pridevia.cooking.com.model.CheckAddAdModel
import co.pridevia.cooking.com.model.EmkanatModel
import co.pridevia.cooking.com.model.GetMyLinkModel
import co.pridevia.cooking.com.model.GetPassModel
import co.pridevia.cooking.com.model.LocationsModel
import co.pridevia.cooking.com.model.PostCommentModel
import co.pridevia.cooking.com.model.Rate
import co.pridevia.cooking.com.model.SendPassModel
import co.pridevia.cooking.com.model.StatusModel
import co.pridevia.cooking.com.model.ad.AdModel
import co.pridevia.cooking.data.model.AppConfigModel
import co.pridevia.cooking.data.model.AppDataModel
import co.pridevia.cooking.data.model.BannerModel
import co.pridevia.cooking.data.model.SuccessModel
import co.pridevia.cooking.data.model.comments.AddCommentModel
import co.pridevia.cooking.data.model.comments.CommentsModel
import co.pridevia.cooking.data.model.news.NewsBodyModel
import co.pridevia.cooking.data.model.news.NewsIdModel
import co.pridevia.cooking.data.model.news.NewsItemModel
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * The web services of the magazine (paths relative to the base URL) and of the business
 * directory (full URLs passed by the callers).
 */
interface ApiInterface {

    /**
     * The answer is a JSON array, which Gson parses into a list of AppConfigModel.
     */
    @GET("app/config")
    fun getAppConfigAsync(): Deferred<ArrayList<AppConfigModel>>

    @GET("app/data")
    fun getAppDataAsync(): Deferred<AppDataModel>

    /**
     * This is the only Deferred wrapped in Response. The caller sees the status and headers, and a
     * non-2xx answer arrives as a Response. The plain Deferred methods instead fail with an
     * HttpException on such an answer.
     */
    @GET
    fun getNewsListAsync(@Url url: String): Deferred<Response<ArrayList<NewsItemModel>>>

    @GET
    fun getNewsBodyAsync(@Url url: String): Deferred<NewsBodyModel>

    @GET
    fun getNewsCommentsAsync(@Url url: String): Deferred<ArrayList<CommentsModel>>

    @FormUrlEncoded
    @POST
    fun addCommentAsync(@Url url: String, @Field("name") name: String, @Field("msg") msg: String,
                        @Field("comment_id") commentId: String?): Deferred<AddCommentModel>

    @GET
    fun getNewsIdListAsync(@Url url: String): Deferred<ArrayList<NewsIdModel>>

    /**
     * This is the only form POST with a fixed path, so it always goes to the base URL rather than
     * to a caller-chosen address.
     */
    @FormUrlEncoded
    @POST("app/bugReport")
    fun bugReportAsync(@Field("name") name: String, @Field("phone") phone: String,
                       @Field("desc") desc: String): Deferred<SuccessModel>

    /**
     * Returns a Call, which Retrofit runs only once. The lazy bottomBannerCall in ApiClient
     * therefore holds one single-use Call, whereas getCentralBannerCall creates a new Call on
     * every invocation.
     */
    @GET("banner/bottom")
    fun getBottomBanner(): Call<BannerModel>

    @GET("banner/central")
    fun getCentralBanner(): Call<BannerModel>

    @FormUrlEncoded
    @POST
    fun getMyLinkAsync(@Url url: String, @Field("token") token: String): Deferred<GetMyLinkModel>

    @Multipart
    @POST
    fun createAdAsync(@Url url: String,
                      @Part("Title") title: RequestBody,
                      @Part("GroupId") catId: RequestBody,
                      @Part("Lat") lat: RequestBody,
                      @Part("Lng") lng: RequestBody,
                      @Part("Phone") phone: RequestBody,
                      @Part("Description") description: RequestBody,
                      @Part("Address") address: RequestBody,
                      @Part("UserToken") userToken: RequestBody,
                      @Part("ImageName") imgName: RequestBody?,
                      @Part image: MultipartBody.Part?,
                      @Part("CertificateName") cerName: RequestBody?,
                      @Part certificate: MultipartBody.Part?): Deferred<StatusModel>

    @FormUrlEncoded
    @POST
    fun getVerificationCodeAsync(@Url url: String,
                                 @Field("phoneNumber") phoneNumber: String): Deferred<GetPassModel>

    @FormUrlEncoded
    @POST
    fun sendVerificationCodeAsync(@Url url: String, @Field("phoneNumber") phoneNumber: String,
                                  @Field("verificationCode") verificationCode: String): Deferred<SendPassModel>

    @FormUrlEncoded
    @POST
    fun checkPerToAddAdAsync(@Url url: String, @Field("token") token: String): Deferred<CheckAddAdModel>

    @GET
    fun getAdsListAsync(@Url url: String): Deferred<ArrayList<AdsListModel>>

    @GET
    fun getLocationsAsync(@Url url: String): Deferred<ArrayList<LocationsModel>>

    @GET
    fun getAd(@Url url: String): Call<AdModel?>

    @GET
    fun getPhotoGallery(@Url url: String): Call<List<String>>

    @GET
    fun getRelatedAds(@Url url: String): Call<List<EmkanatModel>>

    @FormUrlEncoded
    @POST
    fun requestCall(@Url url: String, @Field("name") name: String,
                    @Field("phone") phone: String): Call<StatusModel>

    /**
     * Form fields are sent as text, so a reserveType of 2 goes out as reserveType=2.
     */
    @FormUrlEncoded
    @POST
    fun requestReserve(@Url url: String, @Field("phone") phone: String, @Field("name") name: String,
                       @Field("date") date: String, @Field("reserveType") reserveType: Int): Call<StatusModel>

    /**
     * This is the only JSON request body here: Gson writes the JsonObject as is, and the answer is
     * parsed as a list of Rate.
     */
    @POST
    fun postRates(@Url url: String, @Body body: JsonObject): Call<List<Rate>>

    @GET
    fun getComments(@Url url: String): Call<List<Rate.Comments>>

    /**
     * Unlike addCommentAsync, this sends msg, name and num, and returns a Call instead of a
     * Deferred.
     */
    @FormUrlEncoded
    @POST
    fun postComment(@Url url: String, @Field("msg") msg: String, @Field("name") name: String,
                    @Field("num") num: String): Call<PostCommentModel>
}
