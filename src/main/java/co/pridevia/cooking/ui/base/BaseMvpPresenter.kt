/*
 * Declares the save, create, resume and pause callbacks an MVP presenter implements.
 */
package co.pridevia.cooking.ui.base

import android.os.Bundle

interface BaseMvpPresenter {

    fun onSaveInstanceState(outState: Bundle?)

    fun onCreate(savedInstanceState: Bundle?)

    fun onResume()

    fun onPause()
}
