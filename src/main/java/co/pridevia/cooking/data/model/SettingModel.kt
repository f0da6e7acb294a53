/*
 * Settings row with an icon and a title; description is null when it is not given.
 */
package co.pridevia.cooking.data.model

import com.mikepenz.iconics.IconicsDrawable

class SettingModel(
    val icon: IconicsDrawable,
    val title: String,
    val description: String? = null
)
