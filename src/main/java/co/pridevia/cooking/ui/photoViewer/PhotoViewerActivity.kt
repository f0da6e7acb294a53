package co.pridevia.cooking.ui.photoViewer

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.slider.SimpleSliderAdapter
import co.pridevia.cooking.ui.base.BaseActivity

/**
 * Shows an article's images full screen, one page each, starting at the tapped one. "POS" is that
 * image's index as the page sent it (a String); "IMAGES" is the article's image list.
 */
class PhotoViewerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)

        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra("IMAGES") as ArrayList<String>
        val vpPhotoViewer = findViewById<ViewPager>(R.id.vp_photoViewer)
        vpPhotoViewer.adapter = SimpleSliderAdapter(this, images, true)
        vpPhotoViewer.currentItem = intent.getStringExtra("POS")?.toIntOrNull() ?: 0
    }
}
