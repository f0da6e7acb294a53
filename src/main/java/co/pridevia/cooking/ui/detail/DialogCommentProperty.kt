/*
 * Exposes DetailActivity's dialogComment as a bound mutable property reference, reading and
 * writing the field on the activity passed to the constructor.
 */
package co.pridevia.cooking.ui.detail

import android.app.Dialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class DialogCommentProperty(activity: DetailActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as DetailActivity).dialogComment
    }

    /**
     * Null passes the nullable cast and is stored as is.
     */
    override fun set(value: Any?) {
        (receiver as DetailActivity).dialogComment = value as Dialog?
    }

    override val name: String
        get() = "dialogComment"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(DetailActivity::class.java)
    }

    /**
     * JVM descriptor of the getter, which takes no arguments and returns a Dialog.
     */
    override fun getSignature(): String {
        return "getDialogComment()Landroid/app/Dialog;"
    }
}
