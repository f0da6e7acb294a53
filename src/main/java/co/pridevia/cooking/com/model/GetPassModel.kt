/*
 * Immutable data class carrying only an integer status value.
 */
package co.pridevia.cooking.com.model

data class GetPassModel(
        val status: Int
)
