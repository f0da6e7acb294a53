/*
 * Collects a bug report from a form, checks it, and sends it to a web service from a coroutine.
 * The send button stays disabled while the request runs and is re-enabled on the UI thread once
 * sendBugReport returns. sendBugReport wraps the network call so that any exception becomes an
 * Error result. A successful response replaces the form container with a confirmation panel; every
 * other outcome shows a toast.
 */
package co.pridevia.cooking.ui

import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.pridevia.cooking.R
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.SuccessModel
import co.pridevia.cooking.ui.base.BaseActivity
import com.mikepenz.iconics.view.IconicsImageView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BugReportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bug_report)

        findViewById<IconicsImageView>(R.id.ic_closeForm).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.bt_send_form).setOnClickListener {

            // Only the description has to be non-empty; the name field is never checked.
            if (findViewById<EditText>(R.id.et_desc).text.isEmpty()) {
                toast("لطفا موارد بالا را کامل نمایید")
                return@setOnClickListener
            }

            // The phone value counts characters, not digits, and needs at least 8. For example, a
            // 7-character entry stops here with the same message as an empty description.
            if (findViewById<EditText>(R.id.et_phone).text.length < 8) {
                toast("لطفا موارد بالا را کامل نمایید")
                return@setOnClickListener
            }

            val buttonSend = findViewById<TextView>(R.id.bt_send_form)
            // Disabling the button stops repeated taps from sending duplicate reports while a
            // request is in flight.
            buttonSend.isEnabled = false

            GlobalScope.launch {
                val name = findViewById<EditText>(R.id.et_name_form).text.toString()
                val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                // The text sent as the description adds a fixed label line and the device's SDK
                // level before what the user typed.
                val desc =
                    "گزارش خطای اپ آشپزی نسخه 2.4.2, \nAPI ${Build.VERSION.SDK_INT}, \n${findViewById<EditText>(R.id.et_desc).text}"

                val reportResult = sendBugReport(name, phone, desc)

                // View changes must run on the main thread. The button is re-enabled here for
                // every outcome, so the user can retry after a failure.
                runOnUiThread {
                    findViewById<TextView>(R.id.bt_send_form).isEnabled = true

                    when (reportResult) {
                        is WebServiceResult.Success -> {
                            // A response can arrive but still report failure. The success flag
                            // decides whether the confirmation panel appears, status 5 gets its
                            // own message, and any other failure gets a generic one.
                            if (reportResult.data.success) {
                                // The animated layout change only runs above JELLY_BEAN_MR2; older
                                // devices just switch visibility.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.main))
                                }
                                findViewById<ConstraintLayout>(R.id.cl_ok).visibility = View.VISIBLE
                                findViewById<ConstraintLayout>(R.id.container).visibility = View.GONE
                            } else if (reportResult.data.status == 5) {
                                toast("لطفا شماره تلفن خود را بصورت صحیح وارد نمایید.")
                            } else {
                                toast("خطایی در ارسال پیغام رخ داده است.")
                            }
                        }
                        is WebServiceResult.Error -> {
                            toast("ارتباط دستگاه خود را به اینترنت بررسی کنید")
                        }
                    }
                }
            }
        }
    }

    /**
     * Awaits the deferred call from ApiClient and turns any thrown exception into
     * WebServiceResult.Error. The caller therefore only branches on the two result types and never
     * sees the exception.
     */
    private suspend fun sendBugReport(
        name: String,
        phone: String,
        desc: String
    ): WebServiceResult<SuccessModel> {
        return try {
            val bugReportCall = ApiClient.getClient()
                .bugReportAsync(name, phone, desc)
            WebServiceResult.Success(bugReportCall.await())
        } catch (exception: Exception) {
            WebServiceResult.Error(exception)
        }
    }
}
