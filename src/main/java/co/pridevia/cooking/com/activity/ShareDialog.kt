package co.pridevia.cooking.com.activity

import android.content.Intent

/**
 * Shares an ad as plain text through the system chooser.
 */
object ShareDialog {

    /**
     * The share text: title, category, one number per line, address and the ad's link. For
     * title "T", category "C" and numbers ["1","2"] it starts "آگهی ها : \nT\nC\n1\n2\n".
     */
    class CreateExcerpt(phones: List<String>, title: String, address: String, categoryName: String?, link: String?) {
        val text: String

        init {
            var numbers = "\n"
            for (number in phones) {
                numbers += (number + "\n")
            }
            text = "آگهی ها : \n" + title + "\n" + (categoryName ?: "") + numbers + address + "\n \n" + (link ?: "")
        }
    }

    class Adv(private val activity: AdDetailActivity, private val excerpt: CreateExcerpt) {
        fun show() {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, excerpt.text)
            activity.startActivity(Intent.createChooser(sharingIntent, "اشتراک آگهی"))
        }
    }
}
