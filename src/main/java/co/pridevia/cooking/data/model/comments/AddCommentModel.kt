/*
 * Pairs a success flag with a message text as one immutable value.
 */
package co.pridevia.cooking.data.model.comments

data class AddCommentModel(val success:Boolean,val message:String)
