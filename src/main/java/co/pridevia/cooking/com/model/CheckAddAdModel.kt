/*
 * Immutable data class holding a count and a status integer.
 */
package co.pridevia.cooking.com.model

data class CheckAddAdModel(
        val count: Int,
        val status: Int
)
