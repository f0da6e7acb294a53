/*
 * Builds the settings screen. onCreate resolves one theme color, uses it to tint 20dp icons for
 * eight fixed rows, and hands the row list to a SettingAdapter on a vertical list. The adapter's
 * change flag is the state the rest of the class shares: onSaveInstanceState writes it under
 * "CHANGE" and onCreate reads it back. Both exits, the back icon and the system back button, show
 * a long toast when the flag is set and then finish. setContentView must run before any synthetic
 * view such as rv_setting is touched.
 */
package co.pridevia.cooking.ui.setting

import android.os.Bundle
import android.util.TypedValue
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.SettingAdapter
import co.pridevia.cooking.data.model.SettingModel
import co.pridevia.cooking.ui.base.BaseActivity
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // One TypedValue serves every row. resolveAttribute fills it from the current theme, so
        // the icon tint follows whichever theme this activity instance was created with.
        val typedValue = TypedValue()

        theme.resolveAttribute(R.attr.attr_backVeryHighlightReverse, typedValue, true)

        // Rows are shown in the order they are added here.
        val dataList = arrayListOf<SettingModel>()

        // Each row pairs a tinted icon with a title. This row and the notifications row also pass
        // a longer second text, while the other six pass only a title.
        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_swap_horiz)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u062a\u063a\u06cc\u06cc\u0631 \u062a\u0645 \u0627\u062a\u0648\u0645\u0627\u062a\u06cc\u06a9",
                "\u0628\u0627 \u0641\u0639\u0627\u0644 \u06a9\u0631\u062f\u0646 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u062c\u0647\u062a \u06a9\u0645\u062a\u0631 \u0627\u0630\u06cc\u062a \u0634\u062f\u0646 \u0686\u0634\u0645\u0627\u0646 \u0634\u0645\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0647 \u0635\u0648\u0631\u062a \u0627\u062a\u0648\u0645\u0627\u062a\u06cc\u06a9 \u062d\u0627\u0644 \u0645\u0637\u0627\u0644\u0639\u0647 \u062f\u0631 \u0634\u0628 \u0631\u0627 \u0641\u0639\u0627\u0644 \u0645\u06cc \u06a9\u0646\u062f."))

        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_moon)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u0645\u0637\u0627\u0644\u0639\u0647 \u062f\u0631 \u0634\u0628"))

        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_notifications)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u062e\u0628\u0627\u0631 \u0645\u0647\u0645",
                "\u0628\u0627 \u0641\u0639\u0627\u0644 \u06a9\u0631\u062f\u0646 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u062c\u0627\u0644\u0628 \u062a\u0631\u06cc\u0646 \u0645\u0637\u0627\u0644\u0628 \u0648 \u0645\u0642\u0627\u0644\u0627\u062a \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u0634\u062f."))

        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_photo_library)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u0646\u0645\u0627\u06cc\u0634 \u062a\u0635\u0627\u0648\u06cc\u0631 \u062f\u0631 \u0644\u06cc\u0633\u062a"))

        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_font)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u0627\u0646\u062a\u062e\u0627\u0628 \u0641\u0648\u0646\u062a \u067e\u06cc\u0634 \u0641\u0631\u0636"))

        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_expand_less)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u0627\u0641\u0632\u0627\u06cc\u0634 \u0633\u0627\u06cc\u0632 \u0641\u0648\u0646\u062a"))

        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_expand_more)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u06a9\u0627\u0647\u0634 \u0633\u0627\u06cc\u0632 \u0641\u0648\u0646\u062a"))

        dataList.add(SettingModel(IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_delete)
                .color(ContextCompat.getColor(this, typedValue.resourceId))
                .sizeDp(20),
                "\u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u062d\u0627\u0641\u0638\u0647 \u0645\u0648\u0642\u062a"))

        // The layout is vertical and not reversed, so the first row added sits at the top. On a
        // first launch savedInstanceState is null, so the null-safe read leaves the flag false.
        // After a recreate it takes the value that onSaveInstanceState stored.
        rv_setting.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The change flag outlives the recreate that theme and font rows run.
        rv_setting.adapter = SettingAdapter(this, dataList).apply { change = savedInstanceState?.getBoolean("CHANGE") == true }

        // This click path repeats onBackPressed, so both must stay in step. The cast assumes the
        // list's adapter is still the SettingAdapter set above.
        iiv_pishkhan_back.setOnClickListener{
            // The toast is shown before finish runs, and it remains on screen after the activity
            // closes.
            if((rv_setting.adapter as SettingAdapter).change) Toast.makeText(this,"\u0628\u0631\u0627\u06cc \u0627\u0639\u0645\u0627\u0644 \u062a\u063a\u06cc\u06cc\u0631\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0628\u0627\u0632 \u0646\u0645\u0627\u06cc\u06cc\u062f.", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    // The system calls this before the activity may be destroyed, for example on a recreate. The
    // "CHANGE" key must match the one read in onCreate, or the flag silently resets to false.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("CHANGE", (rv_setting.adapter as SettingAdapter).change)
    }

    // super is not called. finish closes the activity directly, after the same change check that
    // the back icon uses.
    override fun onBackPressed() {
        if((rv_setting.adapter as SettingAdapter).change) Toast.makeText(this,"\u0628\u0631\u0627\u06cc \u0627\u0639\u0645\u0627\u0644 \u062a\u063a\u06cc\u06cc\u0631\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0628\u0627\u0632 \u0646\u0645\u0627\u06cc\u06cc\u062f.", Toast.LENGTH_LONG).show()
        finish()
    }
}
