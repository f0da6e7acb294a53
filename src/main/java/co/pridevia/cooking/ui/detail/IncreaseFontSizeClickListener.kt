/*
 * Grows the stored font size by one step and lets the activity reapply it.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

import co.pridevia.cooking.Options

class IncreaseFontSizeClickListener(private val dialogRunnable: ChangeFontSizeDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // At 22f, the upper bound, the click is ignored.
        if (Options.getFontSize() == 22f) return
        Options.increaseFontSize()
        dialogRunnable.activity.changeFontSize()
    }
}
