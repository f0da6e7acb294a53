/*
 * Opens the send-comment dialog. The dialog is built on the first click and kept in
 * detailActivity.dialogComment, so later clicks only clear the message field and show it again.
 * The send button checks that a message was typed, shows the dialog's spinner, disables itself and
 * passes the name and text to the presenter's addComment.
 */
package co.pridevia.cooking.ui.detail

import android.app.Dialog
import android.text.Editable
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class SendCommentClickListener(private val detailActivity: DetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        App.sendToFirebaseAnalytics("magazine_comment_button")
        // A reused dialog keeps the name field as last typed and the checkbox as last set; only
        // the message is reset.
        if (detailActivity.dialogComment != null) {
            detailActivity.dialogComment?.findViewById<EditText>(R.id.et_comment_dialog_msg)?.text =
                Editable.Factory.getInstance().newEditable("")
            detailActivity.dialogComment?.show()
            detailActivity.dialogComment?.show()
        } else {
            // First click: build the dialog and wire its buttons. The listeners capture etName and
            // cb from this dialog instance.
            detailActivity.dialogComment = Dialog(this@SendCommentClickListener.detailActivity)
            detailActivity.dialogComment?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            detailActivity.dialogComment?.setContentView(R.layout.dialog_send_comment)
            // The !! requires that the layout holds these views; a missing id throws here on the
            // first click.
            val etName = detailActivity.dialogComment?.findViewById<EditText>(R.id.et_comment_dialog_name)!!
            val cb = detailActivity.dialogComment?.findViewById<CheckBox>(R.id.cb_comment_dialog_save)!!
            // Prefills the stored name; append adds it after any existing text, and the field of a
            // freshly inflated layout is empty.
            etName.append(Options.getUserName())
            // Tapping the label toggles the checkbox, so the label and box act as one control.
            detailActivity.dialogComment?.findViewById<TextView>(R.id.tv_comment_dialog_save)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    cb.toggle()
                }
            })
            detailActivity.dialogComment?.findViewById<TextView>(R.id.tv_comment_dialog_cancel)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    detailActivity.dialogComment?.dismiss()
                }
            })
            detailActivity.dialogComment?.findViewById<TextView>(R.id.tv_comment_dialog_send)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The name is read as typed and may be empty; only the message is required.
                    val name = etName.text.toString()
                    val comment =
                        detailActivity.dialogComment?.findViewById<EditText>(R.id.et_comment_dialog_msg)!!.text.toString()
                    if (comment.isEmpty()) {
                        detailActivity.toast("لطفا متن نظرتان را وارد کنید")
                        return
                    }
                    val animLoading =
                        detailActivity.dialogComment?.findViewById<MaterialProgressBar>(R.id.anim_dialog_comment_loading)
                    detailActivity.setVisible(animLoading!!)
                    // Disabling send stops a second tap from posting the same comment while this
                    // one is being sent.
                    detailActivity.dialogComment?.findViewById<TextView>(R.id.tv_comment_dialog_send)?.isEnabled = false
                    detailActivity.presenter.addComment(name, comment, null, false)
                    // Remember the name only when the user asked for it and typed one
                    if (cb.isChecked && name.isNotEmpty())
                        Options.setUserName(name)
                }
            })
            detailActivity.dialogComment?.show()
        }
    }
}
