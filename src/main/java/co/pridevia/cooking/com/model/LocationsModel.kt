/*
 * Named location whose latitude and longitude are stored as strings, not numbers.
 */
package co.pridevia.cooking.com.model

data class LocationsModel (
        val id: Int,
        val name: String,
        val lat: String,
        val lng: String
)
