/*
 * Shrinks the stored font size by one step and lets the activity reapply it.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

import co.pridevia.cooking.Options

class DecreaseFontSizeClickListener(private val dialogRunnable: ChangeFontSizeDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // At 8f, the lower bound, the click is ignored.
        if (Options.getFontSize() == 8f) return
        Options.decreaseFontSize()
        dialogRunnable.activity.changeFontSize()
    }
}
