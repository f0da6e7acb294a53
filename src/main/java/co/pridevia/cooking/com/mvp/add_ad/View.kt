/*
 * Callbacks through which PresenterImp updates the add-ad screen: category dialog adapters, login
 * dialog loading and steps, permission and ad-creation results, login state and toasts.
 */
package co.pridevia.cooking.com.mvp.add_ad

import co.pridevia.cooking.com.adapter.CatsAllAdapter
import co.pridevia.cooking.com.adapter.CatsInnerAdapter

interface View {

    fun setCatsDialogListAdapter(adapter: CatsAllAdapter)
    fun setCatsDialogListInnerAdapter(adapter: CatsInnerAdapter)

    fun isLoginDialogLoading()
    fun isLoginDialogLoaded()

    fun onGetVerificationCode()

    fun hasPermission()
    fun noPermission()
    fun getPermissionFailed()

    fun onCreateAdSuccess()
    fun onCreateAdFailure()

    fun isLoggedIn()
    fun notLoggedIn()

    fun showToast(msg: String)

}
