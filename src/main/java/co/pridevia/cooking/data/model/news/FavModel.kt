/*
 * Open base class with three mutable, nullable fields, extended by NewsBodyModel.
 */
package co.pridevia.cooking.data.model.news

open class FavModel(
    var record_id: String?,
    var title: String?,
    var pdate: String?
)
