/*
 * Groups an image, title, subtitle and Intent, any of which may be null.
 */
package co.pridevia.cooking.data.model

import android.content.Intent
import android.graphics.drawable.Drawable

class PishkhanModel(val image: Drawable?, val title: String?, val subTitle: String?, val intent: Intent?)
