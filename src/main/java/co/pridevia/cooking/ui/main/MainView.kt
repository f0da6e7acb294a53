/*
 * Screen operations the presenter calls: splash control, saving instance state, installing the tab
 * pager and side menu, update dialogs and toasts.
 */
package co.pridevia.cooking.ui.main

import android.os.Bundle
import co.pridevia.cooking.Options
import co.pridevia.cooking.adapter.MainViewPagerAdapter
import co.pridevia.cooking.data.model.MenuModel
import co.pridevia.cooking.ui.base.BaseMvpView

interface MainView : BaseMvpView {
  fun setSplashGoneSoon()
  fun setSplashGone()
  fun setOutStateBundle(outState: Bundle?)
  /**
   * Defaults to three tabs before the stored count, for example index 4 of 7.
   */
  fun setFragments(adapter: MainViewPagerAdapter, currentTab: Int = Options.getIrTabsSize() - 3)
  fun setMenuList(menuList: ArrayList<MenuModel>)
  fun showSoftUpdateDialog()
  fun showForceUpdateDialog()
  fun toast(toast: String)
}
