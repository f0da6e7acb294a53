/*
 * Shows contact options, each handing off to another app through an Intent. Three rows open the
 * dialer with different numbers, one opens an email chooser, and one opens the website. A back
 * icon finishes the activity, and a version label is filled in when the activity is created.
 */
package co.pridevia.cooking.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.pridevia.cooking.R
import co.pridevia.cooking.ui.base.BaseActivity
import com.mikepenz.iconics.view.IconicsImageView

class CallUsActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_us)

        findViewById<TextView>(R.id.tv_callUs_version).text = " نسخه : 2.4.2"

        findViewById<ConstraintLayout>(R.id.cl_callUs_tahririe).setOnClickListener {
            openDial("02100000001")
        }

        findViewById<ConstraintLayout>(R.id.cl_callUs_fani).setOnClickListener {
            openDial("02100000002")
        }

        findViewById<ConstraintLayout>(R.id.cl_callUs_adv).setOnClickListener {
            openDial("02100000003")
        }

        findViewById<ConstraintLayout>(R.id.cl_callUs_email).setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@recipes.example", null
            ))
            // ACTION_SENDTO with a mailto URI limits the choices to apps that handle that scheme,
            // and the chooser lets the user pick among them.
            startActivity(Intent.createChooser(intent, "ارسال ایمیل ... "))
        }

        findViewById<ConstraintLayout>(R.id.cl_callUs_website).setOnClickListener {
            // Any exception from starting the viewer, such as no app being able to open the URL,
            // is swallowed, so the tap does nothing.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("http://www.recipes.example/")
                startActivity(intent)
            } catch (ignore: Exception) {
            }
        }

        findViewById<IconicsImageView>(R.id.iiv_callUs_back).setOnClickListener { finish() }
    }

    /**
     * ACTION_DIAL only puts the number into the dialer; the user still places the call, so no call
     * permission is needed.
     */
    private fun openDial(num: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$num"))
        startActivity(intent)
    }

}
