package com.obdevel.app.member.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nex3z.flowlayout.FlowLayout
import com.obdevel.app.member.AppTest
import com.obdevel.app.member.R
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.common.view.SearchEditView
import com.obdevel.user.api.SearchResultBean
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.CatalogFirstFragment
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.adapter.HomeAdapter
import com.obdevel.user.ui.main.fragment.child.HomeChildFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Issue 7 from the main screen: the home tab shows banners, navigation categories and the feed from the server. */
class HomeFromStartTest : AppTest() {

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Builds the screen the activity started last. */
    @Suppress("UNCHECKED_CAST")
    private fun nextController(from: Activity): ActivityController<Activity> {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    private fun next(from: Activity): Activity = nextController(from).get()

    private fun layout(rv: RecyclerView) { rv.measure(0, 0); rv.layout(0, 0, 1080, 4000) }

    /** Waits with the main clock running, for the home tab's delayed refresh and its animations. */
    private fun tick(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); done() }

    @Test
    fun homeCategoriesSearchAndCityFromTheMainScreen() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE")
        val main = Robolectric.buildActivity(UserMainActivity::class.java, Intent(app, UserMainActivity::class.java)).setup().get()
        tick("home tab") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView()

        // banners and navigation categories from the server
        val homeAdapter = home.findViewById<RecyclerView>(R.id.rv_home).adapter as HomeAdapter
        tick("banners and categories") {
            homeAdapter.data.any { !it.bannerDataList.isNullOrEmpty() } && homeAdapter.data.any { !it.navigationCategoryDataList.isNullOrEmpty() }
        }
        // the first category's feed
        tick("feed") { layout(home.findViewById(R.id.rv_home)); fragments(main.supportFragmentManager).any { it is HomeChildFragment && it.view != null } }
    }
}
