/*
 * Implements Model by calling the matching Async method on the client from ApiClient.getClient()
 * with a fixed endpoint address, then suspending on await() until the response arrives. Each
 * method turns a successful response into WebServiceResult.Success and any Exception raised while
 * getting the client, starting the call or awaiting it into WebServiceResult.Error, so callers
 * branch on the result instead of catching.
 */
package co.pridevia.cooking.com.mvp.add_ad

import co.pridevia.cooking.Options
import co.pridevia.cooking.com.model.CheckAddAdModel
import co.pridevia.cooking.com.model.GetPassModel
import co.pridevia.cooking.com.model.SendPassModel
import co.pridevia.cooking.com.model.StatusModel
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult

import okhttp3.MultipartBody
import okhttp3.RequestBody

class ModelImp: Model {
    override suspend fun createAd(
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
    ): WebServiceResult<StatusModel> {
        return try {
            // Arguments go positionally in the same order as the interface declares them, so null
            // image and certificate parts pass straight through to the client.
            val call = ApiClient.getClient().createAdAsync(
                "https://recipes.example/service/createAd/v-1", title, catId, lat, lng,
                phone, description, address, userToken, imgName, image, cerName, certificate)
            // Whatever await() returns becomes the Success payload unchanged.
            WebServiceResult.Success(call.await())
        } catch (t: Exception){
            // Only Exception subclasses are converted here; other Throwables still propagate to
            // the caller.
            WebServiceResult.Error(t)
        }
    }

    override suspend fun getVerificationCode(phoneNumber: String): WebServiceResult<GetPassModel> {
        return try {
            // The phone number is forwarded as given, with no formatting or checking at this
            // level.
            val call = ApiClient.getClient().getVerificationCodeAsync("https://recipes.example/services/account/login",
                phoneNumber)
            WebServiceResult.Success(call.await())
        } catch (t: Exception){
            WebServiceResult.Error(t)
        }
    }

    override suspend fun sendVerificationCode(phoneNumber: String,
                                              verificationCode: String): WebServiceResult<SendPassModel> {
        return try {
            // Sends the same phone number used to request the code together with the code the user
            // entered.
            val call = ApiClient.getClient().sendVerificationCodeAsync("https://recipes.example/services/account/ValidateLogin",
                phoneNumber, verificationCode)
            WebServiceResult.Success(call.await())
        } catch (t: Exception){
            WebServiceResult.Error(t)
        }
    }

    override suspend fun checkPermissionToAddAd(): WebServiceResult<CheckAddAdModel> {
        return try {
            // The token is read from Options each time this runs rather than passed in, so the
            // check uses whatever token is stored at that moment.
            val call = ApiClient.getClient().checkPerToAddAdAsync("https://recipes.example/service/checkAdCount/v-1",
                Options.getUserToken())
            WebServiceResult.Success(call.await())
        } catch (t: Exception){
            WebServiceResult.Error(t)
        }
    }

}
