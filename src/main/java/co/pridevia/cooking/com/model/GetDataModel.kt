/*
 * Gson wrapper whose JSON key com holds a list of ComCatsMainModel entries.
 */
package co.pridevia.cooking.com.model

import co.pridevia.cooking.data.model.ComCatsMainModel
import com.google.gson.annotations.SerializedName

class GetDataModel (
         @SerializedName("com")
         var com: ArrayList<ComCatsMainModel>
)
