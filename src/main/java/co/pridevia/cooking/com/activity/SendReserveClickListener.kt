/*
 * Click handler for the reservation dialog's send button: it checks the form, switches the dialog
 * to its confirmation panel and passes the entries to the activity's reservation request.
 */
package co.pridevia.cooking.com.activity

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import co.pridevia.cooking.R

internal class SendReserveClickListener(private val dialog: Dialog, private val activity: AdDetailActivity, private val title: String, private val reserveType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The form passes with a non-empty name and a phone of at least 8 characters; a
        // 7-character phone shows the toast and the form stays open.
        if (dialog.findViewById<EditText>(R.id.et_reserve_name).text.isNotEmpty() && dialog.findViewById<EditText>(R.id.et_reserve_phone).text.length >= 8) {

            dialog.findViewById<ConstraintLayout>(R.id.cl_reserve_ok).visibility = View.VISIBLE
            dialog.findViewById<ConstraintLayout>(R.id.cl_reserve_container).visibility = View.GONE

            // The date and time chosen earlier on the activity are sent as one string, "date ,
            // time".
            activity.requestReserve(dialog.findViewById<EditText>(R.id.et_reserve_name).text.toString(),
                    dialog.findViewById<EditText>(R.id.et_reserve_phone).text.toString(),
                    activity.selectedDate + " , " + activity.selectedTime,
                    reserveType)
        } else {
            Toast.makeText(activity, "لطفا نام و شماره تماس خود را کامل نمایید", Toast.LENGTH_LONG).show()
        }
    }
}
