/*
 * Holds the app's constants and settings. It builds relative request paths and full service
 * addresses. It stores preferences, cached config and category lists, favourites and seen items in
 * Paper key-value books. It also assembles the HTML page shown for a news body. Most reads pass a
 * default to Paper and unwrap with !!, so they return that default until the matching setter
 * writes; getConfigData and getMenuList have no default and need their setter to have run first.
 * The HTML builder reads day mode, background colour, font name and font size from the store on
 * every call, so changed settings show on the next rendered body.
 */
package co.pridevia.cooking

import co.pridevia.cooking.data.model.AppConfigModel
import co.pridevia.cooking.data.model.ComCatsMainModel
import co.pridevia.cooking.data.model.MenuModel
import co.pridevia.cooking.data.model.SportCatsModel
import co.pridevia.cooking.data.model.news.NewsBodyModel
import co.pridevia.cooking.data.model.news.NewsItemModel

import io.paperdb.Paper

import java.util.Calendar

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Only the enum and the companion object live here, so nothing is held per instance.
 */
class Options {
    /**
     * Selects which path template getNewsListUrl produces.
     */
    enum class SortType{
        MOST_NEWS,
        MOST_VIEWS,
        MOST_COMMENTS
    }
    companion object{
        const val splashDuration = 1000L
        const val animationDuration = 300L
        const val animationDurationShort = 170L
        /**
         * Keys for values passed between screens; the reader must use the same constant as the
         * writer.
         */
        const val extra_searchId = "SID"
        const val extra_searchKeyword = "KEYWORD"
        const val extra_notificationNewsId = "NOT_ID"
        const val extra_images = "IMAGES"
        const val extra_position = "POS"
        const val extra_name = "NAME"
        const val extra_url = "URL"
        const val extra_id = "ID"
        const val extra_videoUrl = "V_URL"
        const val extra_lat = "LAT"
        const val extra_lng = "LNG"
        const val extra_locName = "L"
        const val extra_ids = "IDS"
        /**
         * Keys for values kept in saved Bundle state.
         */
        const val bundle_tabPosition = "TAB_POS"
        const val bundle_isRecreate = "R"
        const val bundle_catModel = "CAT_MODEL"

        /**
         * These are complete addresses used as they are, unlike the scheme-less relative paths
         * below, which need a base address before they are requested.
         */
        const val comCheckAdCountUrl             = "https://portal.example/service/checkAdCount/v-1"
        const val comCreateAddUrl                = "https://portal.example/service/createAd/v-1"
        const val comGetVerificationUrl          = "https://portal.example/services/account/login"
        const val comGetLoginUrl                 = "https://portal.example/services/account/generateLoginLink"
        const val comSendVerificationUrl         = "https://portal.example/services/account/ValidateLogin"
        /**
         * Ends in groupId= so getComListUrl can append the category id directly after it.
         */
        private const val baseUrl_comList        = "https://portal.example/Services/Ads/Search?version=3&groupId="
        /**
         * Paging modes: first page, next page, and retry.
         */
        const val lazyLoad_firstPage = 0
        const val lazyLoad_nextPage = 1
        const val lazyLoad_retry = 2

        /**
         * These already carry service_id=15 as a query, so getNewsListUrl adds further parameters
         * with & rather than ?.
         */
        private const val baseUrl_MostComment    = "most/special/comments?service_id=15"
        private const val baseUrl_MostVisit      = "most/special/visited?service_id=15"
        private const val baseUrl_MainCat        = "news/service/special/"
        private const val baseUrl_SubCat         = "news/cat/special/"
        /**
         * Only MOST_NEWS builds a path-style address; the other two sort types add cat_id and page
         * as query parameters, e.g. MOST_VIEWS, "7", 2 gives
         * "most/special/visited?service_id=15&cat_id=7&page=2".
         */
        fun getNewsListUrl(sortType: SortType, catId: String, page: Int): String {
            return when(sortType){
                // catId "0" selects the service-wide listing with 15 fixed in the path
                // ("news/service/special/15/2" for page 2); any other id gives
                // "news/cat/special/<id>/2".
                SortType.MOST_NEWS -> if(catId == "0") "$baseUrl_MainCat${15}/$page" else "$baseUrl_SubCat$catId/$page"
                SortType.MOST_VIEWS -> "$baseUrl_MostVisit&cat_id=$catId&page=$page"
                SortType.MOST_COMMENTS -> "$baseUrl_MostComment&cat_id=$catId&page=$page"
            }
        }

        /**
         * The keyword goes into the path exactly as given; no encoding happens here.
         */
        fun getSearchListUrl(keyword: String, catId: String, page: Int) = "search/$keyword?service_id=15&cat_id=$catId&page=$page"
        fun getNewsBodyUrl(recordId: String) = "body/full/$recordId"
        fun getRelatedNewsUrl(recordId: String) = "news/related/$recordId"
        /**
         * Comments are requested ten per page.
         */
        fun getCommentsUrl(recordId: String, page: Int) = "comments/$recordId?rpp=10&page=$page"
        fun getAddCommentUrl(id: String) = "comments/$id"
        /**
         * threshold and pageSize are fixed at 2 and 20, and takhfif is appended right after the
         * keyword with nothing in between.
         */
        fun getComListUrl(catId: String, lat: String, lng: String, page: Int, searchKeyword: String, takhfif: String) =
                "$baseUrl_comList$catId&lat=$lat&lng=$lng&threshold=2&page=$page&pageSize=20&q=$searchKeyword$takhfif"

        /**
         * کلید های ذخیره سازی تنظیمات برنامه
         */
        private const val fontName                  = "FONT"
        /**
         * Renaming any of these strings leaves values stored under the old key unread, so the
         * getters fall back to their defaults.
         */
        private const val fontSize                  = "SIZE"
        private const val backgroundColor           = "BACKGROUND"
        private const val isDayMode                 = "IS_DAY_MODE"
        private const val isAutoTheme               = "AUTO"
        private const val getNotification           = "GET_NOT"
        private const val isRecreate                = "RE"
        private const val seenList                  = "SEEN"
        private const val showImages                = "SHOW_IMAGES"
        private const val isFirstOpen               = "IS_FIRST"
        private const val configData                = "CONFIG_DATA"
        private const val comCatsData               = "COM_CATS"
        private const val irCatsData                = "IR_CATS"
        private const val irTabsIdList              = "IR_TAB_IDS"
        private const val irTabsSize                = "IR_TAB_COUNT"
        private const val isLoggedIn                = "LOGGED"
        private const val userName                  = "NAME"
        private const val userToken                 = "TOKEN"
        private const val version                   = "VERSION"
        private const val configBottomBannerVisibility   = "B_B_V"
        private const val menuList                   = "MENU_LIST"

        /**
         * کلید های مخصوص لیست علاقه مندی ها
         */
        private const val favIds           = "FAV_IDS"
        /**
         * These three are names of separate books rather than keys; inside each book, entries are
         * keyed by record id.
         */
        private const val favTitles        = "FAV_TITS"
        private const val favDates         = "FAV_DATES"

        /**
         * سری متغیر های مربوط به وب ویو
         */
        private val topLineColor: String get() = if (isDayMode()) "#d6d6d6" else "#515151"
        /**
         * getBody places the font file name between this and htmlFontSizeStart, forming a URL into
         * the app's font resources.
         */
        private const val htmlFontUrlStart = "<html><head><meta charset=\"utf-8\"><meta name='viewport' content=\"width=device-width, initial-scale=1.0\"/> <style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_res/font/"
        private const val htmlFontSizeStart = "\")}* {font-family: MyFont;font-size: "
        private const val htmlFontSizeEnd = "px; "
        /**
         * This is a getter because it embeds topLineColor; a stored val would fix the colour at
         * first use.
         */
        private val htmlTitleStart get() = "text-align: right; max-width: 100%;height : auto; direction: rtl; line-height: 32px; } #header {font-size: 16px; font-weight: bold; } #sub { font-size: 12px; direction: ltr; line-height: 20px;}" +
                "#hrstyletop {border: 0; height: 1px; margin: 0px; padding: 0px; margin-top:10px; line-height: 20px; background: $topLineColor; }" +
                "#hrstyle {border: 0; height: 1px; margin: 0px; padding: 0px; background: $topLineColor; } td {text-align: center;}</style></head> <h id='header'>"
        private const val htmlIdStart = "</h><hr id='hrstyletop'> <table style='width:100%;'> <tr>  <td id='sub'>کد خبر : "
        private const val htmlDateStart = "</td> <td id='sub'>"
        private const val htmlHitsStart = "</td> <td id='sub'>بازدید : "
        private const val htmlBodyStart = "</td> </tr> </table><hr id='hrstyle'> <body>"
        /**
         * showImage and showVideo forward to a JavaScript object named Android, which the hosting
         * WebView must expose for these calls to reach native code.
         */
        private const val htmlEnd = "</body></html> <script type=\"text/javascript\"> function showImage(position) {Android.showImage(position);} </script> " +
                "<script type=\"text/javascript\"> function showVideo(url) {Android.showVideo(url);} </script>"

        /**
         * توابع مربوط به الگوی روز و شب
         */
        fun isDayMode()            = Paper.book().read(isDayMode, true)!!
        fun setDayMode(dayMode: Boolean) = Paper.book().write(isDayMode, dayMode)
        /**
         * Hours 6 through 17 inclusive count as day, so 17:59 is day and 18:00 is night.
         */
        fun isNowDay(): Boolean = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in 6..17
        /**
         * A manual toggle also clears the automatic-theme flag. It flips from the same default of
         * true, so on a fresh install the first toggle stores night.
         */
        fun toggleDayMode() {
            Paper.book().write(isAutoTheme, false)
            Paper.book().write(isDayMode, !Paper.book().read(isDayMode, true)!!)
        }

        /**
         * توابع مربوط به تنظیم اتوماتیک الگوی روز و شب
         */
        fun isAutoTheme()                = Paper.book().read(isAutoTheme, false)!!
        /**
         * The default is false, so the first toggle switches the automatic theme on.
         */
        fun toggleAutoTheme()            = Paper.book().write(isAutoTheme, !Paper.book().read(isAutoTheme, false)!!)
        fun setAutoTheme(autoTheme: Boolean) = Paper.book().write(isAutoTheme, autoTheme)

        /**
         * تغییر نمایش یا عدم نمایش تصاویر
         */
        fun toggleShowImages() = Paper.book().write(showImages, !Paper.book().read(showImages, true)!!)
        fun isShowImages() = Paper.book().read(showImages, true)!!

        /**
         * اولین اجرای برنامه
         */
        fun isFirstOpen()                = Paper.book().read(isFirstOpen, true)!!
        /**
         * Once this is written, isFirstOpen returns false on every later call.
         */
        fun setFirstOpen()               = Paper.book().write(isFirstOpen, false)

        /**
         * نگهداری اطلاعات تنظیمات برنامه
         */
        fun setConfigData(data: ArrayList<AppConfigModel>) = Paper.book().write(configData, data)
        /**
         * There is no default: reading before setConfigData has run makes !! throw.
         */
        fun getConfigData(): ArrayList<AppConfigModel> = Paper.book().read(configData)!!

        /**
         * نگهداری نسخه اولیه نصب برنامه
         */
        fun setFirstVersion(firstVersion: Int) = Paper.book().write(version, firstVersion)
        /**
         * Returns 242 if setFirstVersion has never been called.
         */
        fun getFirstVersion()                 = Paper.book().read(version, 242)!!

        /**
         * نگهداری دسته بندی های برنامه جامعه
         */
        fun setComCategories(list: ArrayList<ComCatsMainModel>) = Paper.book().write(comCatsData, list)
        /**
         * Returns an empty list, not null, when nothing has been stored.
         */
        fun getComCatList(): ArrayList<ComCatsMainModel> = Paper.book().read(comCatsData, ArrayList())!!

        /**
         * نگهداری دسته بندی های ورزشی
         */
        fun setIrCategories(list: ArrayList<SportCatsModel>) = Paper.book().write(irCatsData, list)
        fun getIrCatList(): ArrayList<SportCatsModel> = Paper.book().read(irCatsData, ArrayList())!!

        /**
         * نگهداری تعداد تب ها
         */
        fun setIrTabsSize(size: Int) = Paper.book().write(irTabsSize, size)
        /**
         * Five tabs until a size is stored.
         */
        fun getIrTabsSize(): Int = Paper.book().read(irTabsSize, 5)!!

        /**
         * ذخیره شناسه تب ها
         */
        fun setIrTabsIdList(list: ArrayList<String>) = Paper.book().write(irTabsIdList, list)
        fun getIrTabsIdList(): ArrayList<String> = Paper.book().read(irTabsIdList, ArrayList())!!

        /**
         * آخرین تنظیمات نمایش بنر پایین صفحه
         */
        fun setBottomBannerVisibility(visible: Boolean) = Paper.book().write(configBottomBannerVisibility, visible)
        /**
         * The banner counts as visible until a value is stored.
         */
        fun getBottomBannerVisibility() = Paper.book().read(configBottomBannerVisibility, true)!!

        /**
         * لیست منو ها
         */
        fun setMenuList(menuList: ArrayList<MenuModel>) = Paper.book().write(Companion.menuList, menuList)
        /**
         * Like getConfigData, this needs setMenuList to have run, or !! throws.
         */
        fun getMenuList(): ArrayList<MenuModel> = Paper.book().read(menuList)!!


        /**
         * After this, the font size reads 14, the font reverts to its default file, day mode reads
         * true and the background reads #fff. Auto theme, image display and the other keys are
         * kept.
         */
        fun resetSetting(){
            val book = Paper.book()
            book.delete(fontSize)
            book.delete(fontName)
            book.delete(isDayMode)
            book.delete(backgroundColor)
        }

        /**
         * Steps by 2 from a default of 14 with no bound: the first increase stores 16, and a
         * decrease from the default stores 12.
         */
        fun increaseFontSize()      = Paper.book().write(fontSize, Paper.book().read(fontSize, 14)!! + 2)
        fun decreaseFontSize()      = Paper.book().write(fontSize, Paper.book().read(fontSize, 14)!! - 2)
        /**
         * Returned as a Float, so the page CSS reads "font-size: 14.0px" at the default.
         */
        fun getFontSize() : Float   = Paper.book().read(fontSize, 14)!!.toFloat()

        /**
         * Night mode always gives #303030. In day mode a stored colour starting with "#3" is
         * replaced by #fff, so a stored "#333" shows white by day; any other stored colour, e.g.
         * "#f5f5dc", is used as is.
         */
        private fun getBackgroundColor(): String{
            return if(Paper.book().read(backgroundColor, "#fff")!!.startsWith("#3")){
                if(isDayMode()) "#fff" else "#303030"
            } else {
                if (!isDayMode()) "#303030" else Paper.book().read(backgroundColor, "#fff")!!
            }
        }

        fun setBackgroundColor(colorCode: String)   = Paper.book().write(backgroundColor, colorCode)
        /**
         * Defaults to the file name that setIransans writes.
         */
        fun getFontName()                           = Paper.book().read(fontName, "iransans.ttf")!!

        fun setIransans() = Paper.book().write(fontName, "iransans.ttf")
        fun setIranyekan() = Paper.book().write(fontName, "iranyekan.ttf")

        /**
         * Text is black by day and white by night; the background comes from getBackgroundColor.
         */
        private fun getWebViewColorSet() = " color: ${if (isDayMode()) "#000" else "#fff"}" +
                "; background-color: ${getBackgroundColor()}; "

        /**
         * Returns "" unless record_id, title and hits are all present. pdate is unwrapped with !!,
         * so a model with those three but no pdate throws.
         */
        fun getBody(newsBodyModel: NewsBodyModel?) : String{
            return if(newsBodyModel?.record_id != null && newsBodyModel.title != null
                    && newsBodyModel.hits != null){
                // Title, id, formatted date and hits are escaped. The body is inserted as HTML,
                // after swapping two purple colour forms for a cyan and zeroing one padding rule.
                htmlFontUrlStart+ getFontName() +
                        htmlFontSizeStart + getFontSize() +
                        htmlFontSizeEnd + getWebViewColorSet() +
                        htmlTitleStart + htmlEscape(newsBodyModel.title) +
                        htmlIdStart + htmlEscape(newsBodyModel.record_id) +
                        htmlDateStart + htmlEscape(initDate(newsBodyModel.pdate!!)) +
                        htmlHitsStart + htmlEscape(newsBodyModel.hits) +
                        htmlBodyStart + newsBodyModel.body?.replace( "rgb(128, 0, 128)", "rgb(1, 188, 213)")?.replace("color: #800080", "color: #01bcd5")?.replace("padding: 10px", "padding: 0px") +
                        htmlEnd
            } else ""
        }

        /**
         * Any value is first turned into text, so null becomes "null". For example, a<b & "c"
         * becomes a&lt;b &amp; &quot;c&quot;.
         */
        private fun htmlEscape(value: Any?): String {
            val text = value.toString()
            val sb = StringBuilder(text.length)
            for (c in text) {
                when (c) {
                    '&' -> sb.append("&amp;")
                    '<' -> sb.append("&lt;")
                    '>' -> sb.append("&gt;")
                    '"' -> sb.append("&quot;")
                    '\'' -> sb.append("&#39;")
                    else -> sb.append(c)
                }
            }
            return sb.toString()
        }

        fun getUserName()                   = Paper.book().read(userName, "")!!
        fun setUserName(name: String)       = Paper.book().write(userName, name)
        fun isNotificationEnable()          = Paper.book().read(getNotification, true)!!
        /**
         * Flips from the default of true, so the first toggle disables notifications.
         */
        fun toggleEnableNotification()      = Paper.book().write(getNotification, !isNotificationEnable())
        fun isRecreated()                   = Paper.book().read(isRecreate, false)!!
        /**
         * After removal, isRecreated falls back to false until setRecreated writes true again.
         */
        fun deleteRecreate(){
            if(Paper.book().contains(isRecreate))
                Paper.book().delete(isRecreate)
        }

        fun setRecreated()                  = Paper.book().write(isRecreate, true)

        /**
         * An entry is stored in three books: its id as a key, and its title and date under that
         * id. A title must not be null.
         */
        fun putInFavs(item: NewsItemModel) {
            // record_id, title and pdate must all be non-null here.
            Paper.book(favIds).write(item.record_id!!, true)
            Paper.book(favTitles).write(item.record_id!!, item.title!!)
            Paper.book(favDates).write(item.record_id!!, item.pdate!!)
        }

        /**
         * Uses the same three-book layout as the model overload, keyed by the given id.
         */
        fun putInFavs(id: String, title: String, date: String) {
            Paper.book(favIds).write(id, true)
            Paper.book(favTitles).write(id, title)
            Paper.book(favDates).write(id, date)
        }

        /**
         * The title and date lists are read by the ids of getFavIdList, so the three lists are
         * paired by index.
         */
        fun getFavIdList():     ArrayList<String> = ArrayList(Paper.book(favIds).allKeys!!)
        /**
         * Each call re-reads all keys and then fetches one title per id; an id without a stored
         * title makes !! throw.
         */
        fun getFavTitleList():  ArrayList<String> = ArrayList(getFavIdList().map { Paper.book(favTitles).read<String>(it)!! })
        fun getFavDateList():   ArrayList<String> = ArrayList(getFavIdList().map { Paper.book(favDates).read<String>(it)!! })
        /**
         * Membership is judged by the id book alone.
         */
        fun containsInFavs(id: String) = Paper.book(favIds).contains(id)
        /**
         * Removes the id from all three books, so no title or date remains for it.
         */
        fun removeFromFavs(item: NewsItemModel) {
            Paper.book(favIds).delete(item.record_id!!)
            Paper.book(favTitles).delete(item.record_id!!)
            Paper.book(favDates).delete(item.record_id!!)
        }

        fun removeFromFavs(id: String, title: String, date: String) {
            Paper.book(favIds).delete(id)
            Paper.book(favTitles).delete(id)
            Paper.book(favDates).delete(id)
        }

        /**
         * Only the key's presence matters; isSeen never reads the stored true.
         */
        fun putToSeenList(id: String)   = Paper.book(seenList).write(id, true)
        fun isSeen(id: String)          = Paper.book(seenList).contains(id)

        /**
         * Turns a digit string laid out as YYYYMMDDhhmmss into "YYYY/MM/DD - hh:mm": the inserts
         * shift later indices, and the final delete drops the seconds. The input needs at least 12
         * characters, or an insert or the delete throws.
         */
        private fun initDate(date: String): String {
            val newDate = StringBuilder(date)
            newDate.insert(4, '/')
            newDate.insert(7, '/')
            newDate.insert(10, " - ")
            newDate.insert(15, ':')
            newDate.delete(18, 20)
            return newDate.toString()
        }

        fun isLoggedIn() : Boolean {
            return Paper.book().read(isLoggedIn, false)!!
        }
        fun setLoggedIn(loggedIn: Boolean) = Paper.book().write(isLoggedIn, loggedIn)
        fun setUserToken(token: String) = Paper.book().write(userToken, token)
        /**
         * Returns an empty string until a token is stored.
         */
        fun getUserToken() : String {
            return Paper.book().read(userToken, "")!!
        }

        /**
         * Drops the first top-level category and the first entry of each non-null group. An empty
         * stored list, or an empty group, makes removeAt(0) throw.
         */
        fun getCatsDialogTotalList(): ArrayList<ComCatsMainModel> {
            val comCatsList = getComCatList()
            comCatsList.removeAt(0)
            for(item in comCatsList){
                item.group?.removeAt(0)
            }
            return comCatsList
        }

        /**
         * Wraps the string as a text/plain request body.
         */
        fun stringToRequestBody(s: String): RequestBody {
            return RequestBody.create(MediaType.parse("text/plain"), s)
        }

        fun getMarketUrl() = "https://myket.ir/app/co.pridevia.cooking"
    }
}
