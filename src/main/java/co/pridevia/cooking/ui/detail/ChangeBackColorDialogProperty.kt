/*
 * Exposes DetailActivity's changeBackColorDialog as a bound mutable property reference whose
 * receiver is the activity given to the constructor; get and set go through that receiver.
 */
package co.pridevia.cooking.ui.detail

import android.app.Dialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ChangeBackColorDialogProperty(activity: DetailActivity) :
    MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as DetailActivity).changeBackColorDialog
    }

    /**
     * The cast is to non-null Dialog, so passing null throws instead of clearing the field.
     */
    override fun set(value: Any?) {
        (receiver as DetailActivity).changeBackColorDialog = value as Dialog
    }

    override val name: String
        get() = "changeBackColorDialog"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(DetailActivity::class.java)
    }

    override fun getSignature(): String {
        return "getChangeBackColorDialog()Landroid/app/Dialog;"
    }
}
