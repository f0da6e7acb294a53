/*
 * Click listener that dismisses the dialog passed to it, whatever view is tapped.
 */
package co.pridevia.cooking.com.activity

import android.app.Dialog
import android.view.View

internal class CloseReserveClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
