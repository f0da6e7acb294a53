/*
 * Holds one named setting as a name and value string pair, compared by value.
 */
package co.pridevia.cooking.data.model

data class AppConfigModel(
    val name: String,
    val value: String
)
