/*
 * Immutable response holding an integer status and a link string.
 */
package co.pridevia.cooking.com.model

data class GetMyLinkModel(
    val status: Int,
    val link: String
)
