/*
 * Plain mutable class, not a data class, holding an id, name and icon string.
 */
package co.pridevia.cooking.com.model

class EmkanatModel (
        var id : Int,
        var name : String,
        var icon : String
)
