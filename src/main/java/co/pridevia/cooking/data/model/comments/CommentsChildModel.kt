/*
 * Open class holding one comment's fields as read-only strings, so CommentsModel can extend it.
 */
package co.pridevia.cooking.data.model.comments

open class CommentsChildModel(
    val comment_id: String,
    val comment_name: String,
    val comment_message: String,
    val comment_date: String,
    val cid: String,
    val parent_id: String,
    val answer: String
)
