/*
 * Click listener that dismisses the dialog it was given, whichever view is clicked.
 */
package co.pridevia.cooking.com.activity

import android.app.Dialog
import android.view.View

internal class CloseFormClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
