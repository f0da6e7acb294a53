/*
 * Switches the font to iransans and recreates the activity so the change takes effect.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

import co.pridevia.cooking.Options

class ChangeFontIransansClickListener(private val dialogRunnable: ChangeFontDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Any current name starting with iransans counts as already chosen, so the click does
        // nothing.
        if (Options.getFontName().startsWith("iransans")) return
        Options.setIransans()
        Options.setRecreated()
        dialogRunnable.activity.changeFontDialog?.dismiss()
        dialogRunnable.activity.recreate()
    }
}
