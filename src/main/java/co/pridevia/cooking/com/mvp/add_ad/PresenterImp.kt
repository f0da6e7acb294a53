/*
 * Drives the add-ad screen. It holds the chosen category, the attachments and the login progress,
 * turns user actions into network calls and reports the outcomes back through View. setAdImages,
 * setAdCertificates and setCatId must run before createAd, because createAd reads those fields
 * when its coroutine runs. Login is a two-step exchange tracked by stepOne: the phone number comes
 * first, then the received code. A successful login then runs the same permission check that
 * onCreate runs for a user who is already logged in. Every network call runs in
 * GlobalScope.launch, so View callbacks arrive on a background dispatcher and not on the main
 * thread.
 */
package co.pridevia.cooking.com.mvp.add_ad

import android.content.Context
import android.content.Intent
import android.net.Uri

import co.pridevia.cooking.Options
import co.pridevia.cooking.com.adapter.CatsAllAdapter
import co.pridevia.cooking.com.adapter.CatsInnerAdapter
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.ComCatsChildModel
import co.pridevia.cooking.data.model.ComCatsMainModel

import java.util.ArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MultipartBody
import okhttp3.RequestBody

class PresenterImp(private val mContext: Context,
                   private val view: View,
                   private val model: Model) : Presenter {

    private var imgName: RequestBody? = null
    private var imgToUpload: MultipartBody.Part? = null

    private var crtName: RequestBody? = null
    private var crtToUpload: MultipartBody.Part? = null

    private var lat: Double = 0.toDouble()
    private var lng: Double = 0.toDouble()

    private var selectedCatId: String = ""

    /**
     * Last query applied to the outer category list; searches in an inner list leave it unchanged.
     */
    private var txt_holder: String = ""
    private var stepOne: Boolean = true//for login dialog whether its entering phone number or password
    /**
     * Phone number accepted in step one, sent again together with the code in step two.
     */
    private var phoneNumber: String = ""

    override fun setAdImages(name: RequestBody, file: MultipartBody.Part) {
        imgName = name
        imgToUpload = file
    }

    override fun setAdCertificates(name: RequestBody?, file: MultipartBody.Part?) {
        crtName = name
        crtToUpload = file
    }

    override fun goToMyAds() {

        GlobalScope.launch {
            val response = try {
                // The await suspends until the request completes, and any exception, including a
                // network failure, becomes an Error result.
                WebServiceResult.Success(
                        ApiClient.getClient().getMyLinkAsync("https://cooking-app.example/services/account/generateLoginLink",
                                Options.getUserToken()).await())
            } catch (e: Exception) {
                WebServiceResult.Error(e)
            }
            //startActivity throws when no app can open the link
            if (response is WebServiceResult.Success && response.data.status == 0) {
                try {
                    mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(response.data.link)))
                } catch (ignored: Exception) {}
            } else if (response is WebServiceResult.Error) {
                // Only a failed request shows a toast; a reply with a nonzero status does nothing.
                view.showToast("عدم ارتباط با سرور")
            }
        }
    }

    override fun createAd(title: String, phoneNumber: String, description: String, address: String) {

        GlobalScope.launch {

            // These locals shadow the parameters and fields of the same name. Each initializer
            // still reads the outer value, so lat and lng come from the fields and phoneNumber
            // from the parameter, not the number saved at login.
            val title = Options.stringToRequestBody( title)
            val catId = Options.stringToRequestBody( selectedCatId)
            val lat = Options.stringToRequestBody( lat.toString())
            val lng = Options.stringToRequestBody( lng.toString())
            val phone = Options.stringToRequestBody( phoneNumber)
            val description = Options.stringToRequestBody( description)
            val address = Options.stringToRequestBody( address)
            val userToken = Options.stringToRequestBody( Options.getUserToken())
            // The image and certificate parts are still null if their setters were never called or
            // were given null.
            val response = model.createAd(title, catId, lat, lng,
                    phone, description, address, userToken,
                    imgName, imgToUpload, crtName, crtToUpload)

            if (response is WebServiceResult.Success) {
                // A success with a nonzero status reaches neither callback.
                if (response.data.status == 0)
                    view.onCreateAdSuccess()
            } else if (response is WebServiceResult.Error) {
                view.onCreateAdFailure()
            }
        }
    }

    override fun getTextHolder(): String {
        return txt_holder
    }

    override fun setCatId(id: String) {
        selectedCatId = id
    }

    override fun filterCatsDialogList(query: String, subCatId: String?) {

        // Matching is a case-sensitive substring test, so an empty query keeps every category.
        if (subCatId == null) {//outer list
            val newList = ArrayList<ComCatsMainModel>()
            for (mainModel in Options.getCatsDialogTotalList())
                if (mainModel.name.contains(query))
                    newList.add(mainModel)
            view.setCatsDialogListAdapter(CatsAllAdapter(mContext, newList))
            txt_holder = query
        } else {//inner list

            val newList = ArrayList<ComCatsChildModel>()
            var outerList = ArrayList<ComCatsChildModel>()
            // If several categories have the id subCatId, the last one wins; if none has it, the
            // inner list stays empty.
            for (mainModel in Options.getCatsDialogTotalList())
                if (mainModel.id == subCatId)
                    outerList = mainModel.group!!

            for (childModel in outerList)
                if (childModel.name.contains(query))
                    newList.add(childModel)

            view.setCatsDialogListInnerAdapter(CatsInnerAdapter(mContext, newList))
        }
    }

    /**
     * Resetting here means a reopened dialog always starts again at the phone-number step.
     */
    override fun onLoginDialogDismiss() {
        stepOne = true
    }

    /**
     * Step one needs at least 11 characters starting with 09, so 0912345678 (10 characters) is
     * rejected with a toast before any request is sent. Step two only needs at least 4 characters.
     */
    override fun login(etText: String) {

        if (stepOne) {
            if (etText.length < 11 || !etText.startsWith("09")) {
                view.showToast("لطفا شماره موبایل خود را بصورت کامل و صحیح وارد نمایید")
                return
            }
            view.isLoginDialogLoading()

            GlobalScope.launch {
                val response = model.getVerificationCode(etText)
                if (response is WebServiceResult.Success) {
                    val model = response.data
                    if (model.status == 0) {
                        // The switch to step two happens only on status 0, so after a rejected
                        // number the user stays in step one and can retry.
                        stepOne = false
                        phoneNumber = etText
                        view.onGetVerificationCode()
                    }
                } else if (response is WebServiceResult.Error) {
                    view.showToast("عدم ارتباط با سرور")
                }
                // Here loading ends after the result is handled; in step two it ends before.
                view.isLoginDialogLoaded()
            }
        } else {
            if (etText.length < 4) {
                view.showToast("لطفا رمز چهار رقمی دریافتی را بصورت کامل وارد نمایید")
                return
            }
            view.isLoginDialogLoading()

            GlobalScope.launch {
                val sendPassModelResponse = model.sendVerificationCode(phoneNumber, etText)
                view.isLoginDialogLoaded()
                if (sendPassModelResponse is WebServiceResult.Success) {
                    val res = sendPassModelResponse.data

                    if (res.status == 0) {

                        Options.setLoggedIn(true)
                        // The userId from the reply is stored as the user token that later
                        // requests send.
                        Options.setUserToken(res.userId)
                        checkPermissionToAddAd()//to know user can add ad or not
                    } else if (res.status == 1)
                        view.showToast("رمز نامعتبر است")
                } else if (sendPassModelResponse is WebServiceResult.Error) {
                    view.showToast("عدم ارتباط با سرور")
                }
            }
        }
    }

    override fun onCreate() {
        if (Options.isLoggedIn()) {
            view.isLoggedIn()
            checkPermissionToAddAd()//to know user can add ad or not
        } else {
            view.notLoggedIn()
        }
    }

    private fun checkPermissionToAddAd() {

        GlobalScope.launch {

            val res = model.checkPermissionToAddAd()

            if (res is WebServiceResult.Success) {
                // A count of 0 grants permission; any other count, for example 1, leads to
                // noPermission.
                if (res.data.count == 0)
                    view.hasPermission()
                else
                    view.noPermission()
            } else if (res is WebServiceResult.Error) {
                view.getPermissionFailed()
            }
        }
    }
}
