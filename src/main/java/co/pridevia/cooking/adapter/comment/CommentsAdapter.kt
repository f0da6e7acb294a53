/*
 * Lists comments with one extra footer row at the end, and lets the user reply to any comment
 * through a single shared dialog. getItemCount adds one to the list size, and getItemViewType maps
 * that last extra position to the footer type. onCreateViewHolder and onBindViewHolder then build
 * and fill either a comment row or the footer. Comment rows nest their replies in a
 * CommentsInnerAdapter and open the reply dialog, which sends through presenter.addComment. The
 * footer asks presenter.getComments for the next page or for a retry. The isEnded and
 * getCommentsFail flags are read only when the footer is bound, so a change to them shows on the
 * next rebind.
 */
package co.pridevia.cooking.adapter.comment

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.data.model.comments.CommentsModel
import co.pridevia.cooking.ui.detail.DetailPresenter

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class CommentsAdapter(
    private val mContext: Context,
    val presenter: DetailPresenter,
    val list: ArrayList<CommentsModel>,
    private val newsId: String,
    var isEnded: Boolean,
    var getCommentsFail: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created on the first reply tap and then reused for every row, so its listeners and its name
     * field outlive any single row.
     */
    lateinit var dialogComment: Dialog

    // position of the comment the reply dialog was last opened for
    private var replyPosition = 0

    /**
     * These ints are what getItemViewType returns and what onCreateViewHolder compares against.
     */
    enum class Types(val type: Int) {
        LOADING(0),
        DEFAULT(1)
    }

    /**
     * Only DEFAULT gets a comment row; every other view type, LOADING included, inflates the
     * footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var holder: RecyclerView.ViewHolder

        if (viewType == Types.DEFAULT.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment, parent, false)
            holder = DefaultViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_loading_comment, parent, false)
            holder = LoadingViewHolder(view)
        }
        return holder
    }

    /**
     * The position equal to list.size is the extra slot from getItemCount, so with an empty list
     * position 0 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            list.size -> Types.LOADING.type
            else -> Types.DEFAULT.type
        }
    }

    /**
     * Comment rows read list[position], which is in range because the footer position is never a
     * DEFAULT row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == Types.DEFAULT.type) {
            (holder as DefaultViewHolder)
            holder.tvSenderName.text =
                if (list[position].comment_name.isEmpty()) "بدون نام" else list[position].comment_name
            holder.tvDate.text = "(" + initDate(list[position].comment_date) + ")"
            holder.tvMsg.text = list[position].comment_message
            // dialog for reply to comment
            holder.tvReply.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Captures the row's bind-time position; the send listener looks it up in list
                    // only when send is tapped.
                    replyPosition = position
                    // Reopening the dialog clears only the message, so the name typed earlier
                    // stays in its field.
                    if (this@CommentsAdapter::dialogComment.isInitialized) {
                        dialogComment.findViewById<EditText>(R.id.et_comment_dialog_msg)
                            .setText("")
                        dialogComment.show()
                    } else {
                        dialogComment = Dialog(mContext)
                        dialogComment.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialogComment.setContentView(R.layout.dialog_send_comment)

                        val etName = dialogComment.findViewById<EditText>(R.id.et_comment_dialog_name)
                        val cb = dialogComment.findViewById<CheckBox>(R.id.cb_comment_dialog_save)

                        // Prefills the name that was stored earlier through the save checkbox.
                        etName.append(Options.getUserName())

                        dialogComment.findViewById<TextView>(R.id.tv_comment_dialog_save)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // Lets the label next to the checkbox toggle it as well.
                                    cb.toggle()
                                }
                            })

                        dialogComment.findViewById<TextView>(R.id.tv_comment_dialog_cancel)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    dialogComment.dismiss()
                                }
                            })

                        dialogComment.findViewById<TextView>(R.id.tv_comment_dialog_send)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    val name = etName.text.toString()
                                    val etMsg =
                                        dialogComment.findViewById<EditText>(R.id.et_comment_dialog_msg)
                                    val msg = etMsg.text.toString()
                                    // An empty message only shows a toast and sends nothing.
                                    if (msg.isEmpty()) {
                                        Toast.makeText(
                                            mContext,
                                            "لطفا متن نظرتان را وارد کنید",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        // The reply goes to the comment id at replyPosition, which
                                        // is the last row whose reply button was tapped.
                                        presenter.addComment(
                                            name,
                                            msg,
                                            list[replyPosition].comment_id,
                                            true
                                        )
                                        // The name is stored for later prefills only when the box
                                        // is ticked and the name is not empty.
                                        if (cb.isChecked && name.isNotEmpty()){
                                            Options.setUserName(name)
                                        }
                                    }
                                }
                            })
                        dialogComment.show()

                    }
                }
            })

            //setting inner recyclerView ( comment's replies )
            // A rebound row starts from the bare label and no replies, so counts don't pile up.
            holder.tvReply.text = "پاسخ"
            holder.rvReplies.adapter = null
            // With null or empty childs the row keeps the bare label and no adapter; with 3
            // replies the label gets " (3)" appended.
            if (list[position].childs != null && !list[position].childs!!.isEmpty()) {
                holder.tvReply.append(" (" + list[position].childs!!.size + ")")
                // A new vertical layout manager and a new inner adapter are set on every bind,
                // replacing whatever the recycled row held.
                holder.rvReplies.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                holder.rvReplies.adapter = CommentsInnerAdapter(list[position].childs!!)
            }
        } else {
            (holder as LoadingViewHolder)

            // Fades the label out and shows the spinner once the fade ends, while the page request
            // starts at once.
            holder.tvLoadMore.setOnClickListener {
                holder.tvLoadMore.animate().alpha(0F).setDuration(Options.animationDuration).withEndAction {
                    holder.tvLoadMore.visibility = View.GONE
                    setVisible(holder.animLoading)
                }
                // Normal load-more calls getComments with lazyLoad_nextPage; the retry branch below
                // uses lazyLoad_retry.
                presenter.getComments(Options.lazyLoad_nextPage)
            }

            // isEnded hides the load-more label once there are no more pages; neither case changes
            // the spinner.
            if (!getCommentsFail) {
                if (!isEnded) {
                    setVisible(holder.tvLoadMore)
                } else {
                    setGone(holder.tvLoadMore)
                }
            } else {
                // After a failed load the spinner is hidden and the label comes back, and its
                // click handler is replaced by a retry.
                setGone(holder.animLoading)
                setVisible(holder.tvLoadMore)
                holder.tvLoadMore.setOnClickListener {
                    // Clears the flag first, so a later rebind of the footer shows the normal
                    // state rather than the retry state.
                    getCommentsFail = false
                    setGone(holder.tvLoadMore)
                    setVisible(holder.animLoading)
                    presenter.getComments(Options.lazyLoad_retry)
                }
            }

        }
    }

    /**
     * One more than the list, so the footer row is always present.
     */
    override fun getItemCount(): Int {
        return list.size + 1
    }

    /**
     * The !! makes a layout that lacks any of these ids fail when the holder is created, not
     * during binding.
     */
    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSenderName = itemView.findViewById<TextView>(R.id.tv_itemComment_senderName)!!
        val tvDate = itemView.findViewById<TextView>(R.id.tv_itemComment_date)!!
        val tvMsg = itemView.findViewById<TextView>(R.id.tv_itemComment_msg)!!
        val rvReplies = itemView.findViewById<RecyclerView>(R.id.rv_itemComment_replies)!!
        val tvReply = itemView.findViewById<TextView>(R.id.tv_itemComment_reply)!!

    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val animLoading = itemView.findViewById<MaterialProgressBar>(R.id.animLoading)!!
        val tvLoadMore = itemView.findViewById<TextView>(R.id.tv_loading_loadMore)!!
    }

    /**
     * Reformats a digit string at fixed indices, for example "12345678901234" becomes "1234/56/78
     * - 90:12". Each insert shifts the later indices, and delete(18, 20) drops the last two
     * digits. An input shorter than twelve characters makes an insert or the delete throw.
     */
    private fun initDate(date: String): String {
        val sb = StringBuilder(date)
        return sb.insert(4, '/').insert(7, '/').insert(10, " - ").insert(15, ':').delete(18, 20)
            .toString()
    }

    /**
     * Fades to transparent and sets GONE only when the fade ends, so the view keeps its space
     * during the animation.
     */
    private fun setGone(view: View) {
        view.animate().alpha(0F).setDuration(Options.animationDuration).withEndAction { view.visibility = View.GONE }
    }

    /**
     * Fades back to full opacity and sets VISIBLE once the fade finishes.
     */
    private fun setVisible(view: View) {
        view.animate().alpha(1F).setDuration(Options.animationDuration).withEndAction { view.visibility = View.VISIBLE }
    }
}
