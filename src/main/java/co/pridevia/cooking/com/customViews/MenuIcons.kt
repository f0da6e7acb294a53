package co.pridevia.cooking.com.customViews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.mikepenz.fontawesome_typeface_library.FontAwesome

/**
 * Draws its text in the FontAwesome font, so a one-character text shows as an icon glyph.
 */
class MenuIcons : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        typeface = FontAwesome().getTypeface(context)
    }
}
