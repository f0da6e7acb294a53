/*
 * Adds a body and four more nullable string fields, forwarding record_id, title and pdate to
 * FavModel.
 */
package co.pridevia.cooking.data.model.news

class NewsBodyModel(
    record_id: String?,
    title: String?,
    pdate: String?,
    var body: String?,
    var service_id: String?,
    var cat_id: String?,
    var hits: String?,
    var vip: String?
) : FavModel(
    record_id,
    title,
    pdate
)
