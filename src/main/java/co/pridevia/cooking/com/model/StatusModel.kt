/*
 * Data class carrying only an integer status, compared by value.
 */
package co.pridevia.cooking.com.model

data class StatusModel(
    val status: Int
)
