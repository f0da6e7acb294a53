/*
 * Gson target for a response's success flag and its integer status.
 */
package co.pridevia.cooking.data.model

import com.google.gson.annotations.SerializedName

class SuccessModel constructor(@field:SerializedName("success") val success: Boolean,
                               @field:SerializedName("status") val status: Int)
