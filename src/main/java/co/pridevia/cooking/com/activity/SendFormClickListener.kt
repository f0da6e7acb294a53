/*
 * Checks the callback form inside a dialog and, when it passes, swaps the form for the
 * confirmation view and hands the typed name and phone to AdDetailActivity.requestCallForm;
 * otherwise it shows a long toast and leaves the dialog as it is.
 */
package co.pridevia.cooking.com.activity

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import co.pridevia.cooking.R

internal class SendFormClickListener constructor(private val dialog: Dialog, private val activity: AdDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Requires a non-empty name and a phone of at least 8 characters. The success view is
        // shown before the request is sent.
        if (dialog.findViewById<EditText>(R.id.et_name_form).text.isNotEmpty() && dialog.findViewById<EditText>(R.id.et_phone).text.length >= 8) {

            dialog.findViewById<ConstraintLayout>(R.id.cl_ok).visibility = View.VISIBLE
            dialog.findViewById<ConstraintLayout>(R.id.container).visibility = View.GONE

            // Both values are sent untrimmed, so spaces count toward the 8-character phone
            // minimum.
            activity.requestCallForm(dialog.findViewById<EditText>(R.id.et_name_form).text.toString(),
                    dialog.findViewById<EditText>(R.id.et_phone).text.toString())

        } else {
            Toast.makeText(activity, "لطفا موارد بالا را کامل نمایید", Toast.LENGTH_LONG).show()
        }
    }
}
