/*
 * Declares the loading, loaded and failure callbacks an MVP view implements.
 */
package co.pridevia.cooking.ui.base

interface BaseMvpView {

    fun onLoading()

    fun onLoaded()

    fun onFailure()
}
