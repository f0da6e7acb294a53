/*
 * Adds a nullable list of child comments to the inherited comment fields, giving a two-level tree.
 */
package co.pridevia.cooking.data.model.comments

/**
 * Each field is passed unchanged to the parent constructor; childs may be null, so callers must
 * check it before iterating.
 */
class CommentsModel(
    comment_id: String,
    comment_name: String,
    comment_message: String,
    comment_date: String,
    cid: String,
    parent_id: String,
    answer: String,
    val childs: ArrayList<CommentsChildModel>?
) : CommentsChildModel(
    comment_id,
    comment_name,
    comment_message,
    comment_date,
    cid,
    parent_id,
    answer
)
