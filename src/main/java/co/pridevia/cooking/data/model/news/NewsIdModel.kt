/*
 * Wraps a single non-null record_id string in an immutable data class.
 */
package co.pridevia.cooking.data.model.news

data class NewsIdModel(val record_id:String)
