/*
 * Main-screen lifecycle callbacks for the presenter; each Bundle may be null.
 */
package co.pridevia.cooking.ui.main

import android.os.Bundle

interface MainPresenter {

    fun onSaveInstanceState(outState: Bundle?)

    fun onCreate(savedInstanceState: Bundle?)

    fun onPause()

}
