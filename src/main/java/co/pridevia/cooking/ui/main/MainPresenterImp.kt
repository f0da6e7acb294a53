/*
 * Drives main-screen startup. A restored state reuses the stored menu and categories; otherwise
 * remote config is fetched, then app data. Results are persisted through Options and Hawk before a
 * pager adapter and menu are handed to the activity. Network work runs in GlobalScope coroutines,
 * so splash timing is posted back to the UI thread. After a successful app-data load, a stored
 * first version of 242 marks setup as done and switches later launches to the config-diff path.
 */
package co.pridevia.cooking.ui.main

import android.os.Bundle
import android.os.Handler
import co.pridevia.cooking.Options
import co.pridevia.cooking.adapter.MainViewPagerAdapter
import co.pridevia.cooking.com.model.EmkanatModel
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.SportCatsModel
import co.pridevia.cooking.ui.mainFragment.FragmentPresenterImp
import com.orhanobut.hawk.Hawk
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MainPresenterImp(
  private val mainActivity: MainActivity,
  private val model: MainModel
) : MainPresenter {

  override fun onSaveInstanceState(outState: Bundle?) {
    // The "R" key tells onCreate that this is a recreation, so the network setup can be skipped.
    outState?.putBoolean("R", true)
    mainActivity.setOutStateBundle(outState)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    thread {
      if (savedInstanceState != null && savedInstanceState.containsKey("R")) {
        mainActivity.setSplashGoneSoon()
        mainActivity.setMenuList(Options.getMenuList())
        // Bundle.getInt returns 0 when "TAB_POS" is absent.
        mainActivity.setFragments(getMainViewPagerAdapter(), savedInstanceState.getInt("TAB_POS"))
      } else getConfigData()
      // This runs as soon as either branch finishes. getConfigData returns right after launching
      // its coroutine, so this line does not wait for the network.
      Options.deleteRecreate()
    }
  }

  private fun getConfigData() {
    GlobalScope.launch {
      when (val result = model.getConfigData()) {
        is WebServiceResult.Error -> when (Options.isFirstOpen()) {
          true -> mainActivity.onFailure()
          false -> {
            mainActivity.setMenuList(Options.getMenuList())
            mainActivity.setFragments(getMainViewPagerAdapter())
            mainActivity.runOnUiThread {
              // Creating the Handler inside runOnUiThread binds it to the main looper.
              Handler().postDelayed({
                mainActivity.setSplashGone()
              }, Options.splashDuration)
            }
          }
        }
        is WebServiceResult.Success -> {
          // Only a returning install whose setup was recorded as 242 takes the diff path. Any
          // other case redoes the full setup.
          if (!Options.isFirstOpen() && Options.getFirstVersion() == 242) {
            val oldConf = Options.getConfigData()
            val newConf = result.data
            mainActivity.setMenuList(Options.getMenuList())
            mainActivity.setFragments(getMainViewPagerAdapter())
            mainActivity.runOnUiThread { Handler().postDelayed({ mainActivity.setSplashGone() }, Options.splashDuration) }
            for (i in newConf.indices) {
              // Entries are compared by index, skipping index 6, so oldConf needs at least as many
              // entries as newConf.
              if (i != 6 && newConf[i].value != oldConf[i].value)
                when (i) {
                  // A changed index 0 triggers an update prompt, which is forced when index 1
                  // starts with "t".
                  0 ->
                    if (newConf[1].value.startsWith("t"))
                      mainActivity.showForceUpdateDialog()
                    else mainActivity.showSoftUpdateDialog()
                  5 -> getAppData()
                  8 -> Options.setBottomBannerVisibility(newConf[8].value.startsWith("t"))
                }
            }
            // Keeping the old index-0 value means the update prompt repeats on later launches
            // while the server value still differs.
            newConf[0] = oldConf[0]
            Options.setConfigData(newConf)
          } else {
            Options.setConfigData(result.data)
            Options.setBottomBannerVisibility(result.data[8].value.startsWith("t"))
            loadEmkanatList()
            val menuList = model.getMenuList()
            Options.setMenuList(menuList)
            mainActivity.setMenuList(menuList)
            getAppData()
          }
        }
      }
    }
  }

  private fun getAppData() {
    GlobalScope.launch {
      when (val result = model.getAppData()) {
        is WebServiceResult.Error -> if (Options.isFirstOpen()) getAppData() else if (Options.getFirstVersion() != 242) {
          mainActivity.setFragments(getMainViewPagerAdapter())
          mainActivity.runOnUiThread { Handler().postDelayed({ mainActivity.setSplashGone() }, Options.splashDuration) }
        }
        is WebServiceResult.Success -> {
          val cookingList = result.data.cooking
          // cookingList is result.data.cooking itself, so the two appended marker entries also go
          // into tabsId, the stored categories and the tab count. For example, 5 server categories
          // give 7 tabs.
          cookingList.reverse()
          cookingList.add(SportCatsModel("", "کسب و کارها", true, false))
          cookingList.add(SportCatsModel("", "", false, true))
          val tabsId = arrayListOf<String>()
          for (i in result.data.cooking) tabsId.add(i.id)
          Options.setIrCategories(result.data.cooking)
          Options.setComCategories(result.data.com)
          Options.setIrTabsSize(result.data.cooking.size)
          Options.setIrTabsIdList(tabsId)
          // The install is marked as set up only after every category list is stored.
          Options.setFirstOpen()
          Options.setFirstVersion(242)

          mainActivity.setFragments(getMainViewPagerAdapter())
          mainActivity.runOnUiThread { Handler().postDelayed({ mainActivity.setSplashGone() }, Options.splashDuration) }
        }
      }
    }
  }


  /**
   * Pausing cancels every in-flight request.
   */
  override fun onPause() = ApiClient.cancelAllRequest()

  private fun getMainViewPagerAdapter(): MainViewPagerAdapter =
    MainViewPagerAdapter(mainActivity.supportFragmentManager).apply {
      val irCatList = Options.getIrCatList()
      // Each stored category becomes one fragment titled with its name, in stored order.
      irCatList.forEach {
        addFragment(FragmentPresenterImp.addFragment(it), it.name)
      }
      irCatList.clear()
    }

  private fun loadEmkanatList() {
    val jsonString: String? = loadJSONFromAsset("com_emkanat.json")

    // If the asset read failed, the empty string makes JSONArray throw.
    val array = JSONArray(jsonString)
    val list = arrayListOf<EmkanatModel>()

    for (i in 0 until array.length()) {
      val row: JSONObject = array.getJSONObject(i)

      list.add(
        EmkanatModel(
          row.getInt("id"), row.getString("name"), row.getString("icon")
        )
      )
    }
    Hawk.put("emkanat", list)
  }

  private fun loadJSONFromAsset(fileName: String): String {
    return try {
      val inputStream: InputStream = mainActivity.assets.open(fileName)
      // The buffer is sized from available(), and the bytes are decoded with the platform default
      // charset.
      val size: Int = inputStream.available()
      val buffer = ByteArray(size)
      inputStream.read(buffer)
      inputStream.close()
      String(buffer, Charset.defaultCharset())
    } catch (ex: IOException) {
      ex.printStackTrace()
      ""
    }
  }

}
