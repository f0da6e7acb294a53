/*
 * Switches the font to iranyekan and recreates the activity so the change takes effect.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

import co.pridevia.cooking.Options

class ChangeFontIranyekanClickListener(private val dialogRunnable: ChangeFontDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Any name not starting with iransans is treated as iranyekan already, so the click does
        // nothing.
        if (!Options.getFontName().startsWith("iransans")) return
        Options.setIranyekan()
        Options.setRecreated()
        dialogRunnable.activity.changeFontDialog?.dismiss()
        dialogRunnable.activity.recreate()
    }
}
