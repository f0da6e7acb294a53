/*
 * Implements the main screen's data source. Both suspend methods await a call on ApiClient's
 * client and return any thrown Exception as WebServiceResult.Error. The menu is built locally,
 * with no network access.
 */
package co.pridevia.cooking.ui.main

import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.AppConfigModel
import co.pridevia.cooking.data.model.AppDataModel
import co.pridevia.cooking.data.model.MenuModel

import com.mikepenz.fontawesome_typeface_library.FontAwesome

import java.util.ArrayList

class MainModelImp : MainModel {

    override suspend fun getConfigData(): WebServiceResult<ArrayList<AppConfigModel>> {

        // A network or parse failure reaches the caller as a value, not as an exception, so
        // callers must check for Error.
        return try {

            WebServiceResult.Success(
                ApiClient.getClient().getAppConfigAsync().await() )
        } catch (e: Exception) {

            WebServiceResult.Error(e)
        }


    }

    override suspend fun getAppData(): WebServiceResult<AppDataModel> {

        return try {

            WebServiceResult.Success(
                ApiClient.getClient().getAppDataAsync().await() )
        } catch (e: Exception) {

            WebServiceResult.Error(e)
        }


    }

    override fun getMenuList(): ArrayList<MenuModel> {

        // Each call builds a new twelve-entry list in fixed order, and only the first three
        // entries pass true.
        var menuList = arrayListOf<MenuModel>()
        menuList.add(MenuModel(true, FontAwesome.Icon.faw_moon1, "مطالعه در شب"))
        menuList.add(MenuModel(true, FontAwesome.Icon.faw_bell1, "دریافت اخبار مهم"))
        menuList.add(MenuModel(true, FontAwesome.Icon.faw_images, "نمایش تصاویر لیست"))
        // This entry and the last one pass a null icon, so MenuModel consumers must handle a
        // missing icon.
        menuList.add(MenuModel(false, null, "دسته بندی ها"))
        menuList.add(MenuModel(false, FontAwesome.Icon.faw_shopping_bag, "کسب و کارها"))
        menuList.add(MenuModel(false, FontAwesome.Icon.faw_bookmark1, "نشان شده ها"))
        menuList.add(MenuModel(false, FontAwesome.Icon.faw_cogs, "تنظیمات"))
        menuList.add(MenuModel(false, FontAwesome.Icon.faw_star1, "نظر به برنامه"))
        menuList.add(MenuModel(false, FontAwesome.Icon.faw_bug, "گزارش خطا"))
        menuList.add(MenuModel(false, FontAwesome.Icon.faw_share_alt, "معرفی به دوستان"))
        menuList.add(MenuModel(false, FontAwesome.Icon.faw_comment, "ارتباط با ما"))
        menuList.add(MenuModel(false, null, ""))


        return menuList
    }
}
