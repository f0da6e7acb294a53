/*
 * Fetches the business list and the location list through ApiClient's service, awaiting each
 * deferred call and wrapping its data in WebServiceResult.Success or any exception in
 * WebServiceResult.Error, so callers branch on the result instead of catching.
 */
package co.pridevia.cooking.com.mvp.list

import co.pridevia.cooking.com.model.AdsListModel
import co.pridevia.cooking.com.model.LocationsModel
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult

class ClinicListModelImp {

    /**
     * Failures are returned as WebServiceResult.Error instead of being thrown.
     */
    suspend fun getAdsList(url: String): WebServiceResult<ArrayList<AdsListModel>> {
        return try {
            WebServiceResult.Success(ApiClient.getClient().getAdsListAsync(url).await())
        } catch (t: Exception) {
            WebServiceResult.Error(t)
        }
    }

    /**
     * The locations address is fixed here, while the list's url is built by the caller.
     */
    suspend fun getLocations(): WebServiceResult<ArrayList<LocationsModel>> {
        return try {
            WebServiceResult.Success(ApiClient.getClient().getLocationsAsync("https://portal.example/Services/Locations").await())
        } catch (t: Exception) {
            WebServiceResult.Error(t)
        }
    }
}
