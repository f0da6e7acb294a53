/*
 * Menu entry with a name, a FontAwesome icon that may be null, and a hasSwitch flag.
 */
package co.pridevia.cooking.data.model

import com.mikepenz.fontawesome_typeface_library.FontAwesome

class MenuModel(val hasSwitch: Boolean, val icon: FontAwesome.Icon?, val name: String)
