package co.pridevia.cooking

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's annotation processor generates co.pridevia.cooking.GlideApp from this module.
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()
