/*
 * Declares the suspend network operations behind adding an ad: uploading the ad with optional
 * image and certificate parts, requesting and then validating a phone verification code, and
 * checking whether the user may add an ad, each returning its outcome wrapped in WebServiceResult.
 */
package co.pridevia.cooking.com.mvp.add_ad

import co.pridevia.cooking.com.model.CheckAddAdModel
import co.pridevia.cooking.com.model.GetPassModel
import co.pridevia.cooking.com.model.SendPassModel
import co.pridevia.cooking.com.model.StatusModel
import co.pridevia.cooking.data.WebServiceResult

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface Model {

    /**
     * Every text field arrives already wrapped as a RequestBody for a multipart request, and the
     * image and certificate name and file parts are nullable so an ad can be sent without either.
     */
    suspend fun createAd(
        title: RequestBody,
        catId: RequestBody,
        lat: RequestBody,
        lng: RequestBody,
        phone: RequestBody,
        description: RequestBody,
        address: RequestBody,
        userToken: RequestBody,
        imgName: RequestBody?,
        image: MultipartBody.Part?,
        cerName: RequestBody?,
        certificate: MultipartBody.Part?
    ): WebServiceResult<StatusModel>

    suspend fun getVerificationCode(phoneNumber:String): WebServiceResult<GetPassModel>
    suspend fun sendVerificationCode(phoneNumber:String,
                                     verificationCode:String): WebServiceResult<SendPassModel>

    /**
     * Takes no arguments because the implementation reads the user token itself.
     */
    suspend fun checkPermissionToAddAd(): WebServiceResult<CheckAddAdModel>
}
