/*
 * Lists the actions the add-ad screen asks of its presenter: phone login, category filtering,
 * collecting image, certificate and category data, and submitting the ad.
 */
package co.pridevia.cooking.com.mvp.add_ad

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface Presenter {
    fun login(etText:String)
    fun onCreate()
    fun getTextHolder():String
    fun onLoginDialogDismiss()
    fun goToMyAds()
    fun createAd(title: String, phoneNumber: String, description: String, address: String)
    /**
     * subCatId defaults to null, so callers may filter by query alone.
     */
    fun filterCatsDialogList(query: String, subCatId: String? = null)
    fun setAdImages(name: RequestBody, file: MultipartBody.Part)
    fun setAdCertificates(name: RequestBody?, file: MultipartBody.Part?)
    fun setCatId(id: String)
}
