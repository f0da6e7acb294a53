/*
 * Expandable text view whose typeface is always loaded from the assets fonts folder, using the
 * font name from Options. The font is set to bold when the XML textStyle attribute requests it.
 */
package co.pridevia.cooking.com.customViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import at.blogc.android.views.ExpandableTextView
import co.pridevia.cooking.Options

class IranSansExpandableTextView : ExpandableTextView {

    /**
     * Passes null, so the plain typeface branch is taken.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // This reads the raw android:textStyle string. Only the exact value 0x1 selects bold; any
        // other value, including combined styles, uses the plain typeface.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle") != null &&
                attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle") == "0x1") {
            setTypeface(Typeface.createFromAsset(context.assets, "fonts/" + Options.getFontName()), Typeface.BOLD)
        } else {

            typeface = Typeface.createFromAsset(context.assets, "fonts/" + Options.getFontName())
        }
    }
}
