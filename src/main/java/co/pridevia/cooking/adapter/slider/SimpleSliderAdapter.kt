package co.pridevia.cooking.adapter.slider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import co.pridevia.cooking.GlideApp

/**
 * One page per image URL. With fitWhole set each image is shown whole (fit center), otherwise it
 * fills its page (center crop).
 */
class SimpleSliderAdapter(
        private val mContext: Context,
        private val images: MutableList<String>,
        private val fitWhole: Boolean
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(mContext)
        imageView.scaleType = if (fitWhole) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        GlideApp.with(mContext).load(images[position]).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
