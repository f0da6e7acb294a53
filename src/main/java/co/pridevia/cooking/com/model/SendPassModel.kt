/*
 * Immutable value pairing an integer status with a string user id.
 */
package co.pridevia.cooking.com.model

data class SendPassModel(
    val status: Int,
    val userId: String
)
