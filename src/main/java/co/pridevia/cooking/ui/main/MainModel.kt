/*
 * Contract for the main screen's data: two suspend calls fetch remote config and app data, each
 * wrapped in a WebServiceResult, and one synchronous call builds the menu.
 */
package co.pridevia.cooking.ui.main

import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.AppConfigModel
import co.pridevia.cooking.data.model.AppDataModel
import co.pridevia.cooking.data.model.MenuModel

import java.util.ArrayList

interface MainModel {

    suspend fun getConfigData(): WebServiceResult<ArrayList<AppConfigModel>>

    suspend fun getAppData(): WebServiceResult<AppDataModel>

    fun getMenuList(): ArrayList<MenuModel>

}
