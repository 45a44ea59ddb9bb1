/*
 * Drives the main screen's home and all-services tabs against the test server. Each test opens the
 * main screen with the user's permissions granted and then taps banners, navigation categories,
 * the city label, the search box, catalog tiles, the update prompt or the newcomer dialog. Screens
 * started by a tap are followed by taking the started intent and building that activity from it.
 * Waits go through tick, which runs the main looper on by 100 ms on each poll, so delayed
 * refreshes and animations happen. The main screen's controller is kept, so a test can hand a new
 * intent to the live screen.
 */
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
import com.obdevel.user.api.CatalogListBean
import com.obdevel.app.member.version.UpdateApkVersionAct
import com.obdevel.baselib.api.ApkVersionHelp
import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.user.activity.NotLoginNewcomerSpreeDialogFragment
import com.obdevel.user.ui.catalog.CatalogFirstRightChildFragment
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** From the main screen: the home tab shows banners, navigation categories and the feed from the server. */
class HomeFromStartTest : AppTest() {

    /**
     * Flattens a fragment tree depth first, each parent before its children, so nested fragments
     * such as the feed and catalog pages can be found from the activity's manager.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Builds the screen the activity started last. */
    @Suppress("UNCHECKED_CAST")
    private fun nextController(from: Activity): ActivityController<Activity> {
        // Takes the start from the activity first, then from the application for starts made
        // without an activity context. If neither has one, the intent is null and reading its
        // component throws.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        // Returns the controller rather than the activity, so a caller can later pause and resume
        // the screen.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    private fun next(from: Activity): Activity = nextController(from).get()

    /**
     * measure(0, 0) passes unspecified specs, so the view takes its own size. The layout then
     * gives it a 1080 by 4000 box, so a RecyclerView binds the rows that fit and they can be found
     * by position.
     */
    private fun layout(v: View) { v.measure(0, 0); v.layout(0, 0, 1080, 4000) }

    /**
     * An exact measure spec of px pixels, for views whose children must fill a known size.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /** Waits with the main clock running, for the home tab's delayed refresh and its animations. */
    private fun tick(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); done() }

    /** The main screen as the start leaves it, with the permissions a user allowed, on its home tab. */
    private fun openMain(): UserMainActivity {
        // Granted before the screen is built, so its checks at creation already see them.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE")
        mainController = Robolectric.buildActivity(UserMainActivity::class.java, Intent(app, UserMainActivity::class.java)).setup()
        val main = mainController.get()
        // Polls until the home fragment is attached and visible, which is when its data requests
        // can be awaited.
        tick("home tab") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        return main
    }

    /**
     * Set only by openMain; reading it before openMain throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainController: ActivityController<UserMainActivity>

    /**
     * Throws if there is no home fragment or its view is not created yet.
     */
    private fun homeView(main: UserMainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView()

    @Test
    fun homeCategoriesSearchAndCityFromTheMainScreen() {
        val main = openMain()
        val home = homeView(main)

        // banners and navigation categories from the server
        val homeAdapter = home.findViewById<RecyclerView>(R.id.rv_home).adapter as HomeAdapter
        // Banners and navigation categories may come in different rows of the home list, so each
        // is looked for in any row.
        tick("banners and categories") {
            homeAdapter.data.any { !it.bannerDataList.isNullOrEmpty() } && homeAdapter.data.any { !it.navigationCategoryDataList.isNullOrEmpty() }
        }
        // the first category's feed
        tick("feed") { layout(home.findViewById(R.id.rv_home)); fragments(main.supportFragmentManager).any { it is HomeChildFragment && it.view != null } }
    }

    /** Taps the home banner of [uri]; the banner plays on by itself, so it is first turned back to that banner's page. */
    private fun tapBanner(main: UserMainActivity, uri: String) {
        val rv = homeView(main).findViewById<RecyclerView>(R.id.rv_home)
        // Row 0 of the home list carries the banners.
        tick("banners") { !(rv.adapter as HomeAdapter).data[0].bannerDataList.isNullOrEmpty() }
        layout(rv)
        val banner = rv.findViewById<com.youth.banner.Banner<HomeBannerBean, *>>(R.id.banner_view_user_home_header_banner)
        // Walks the banner adapter's positions and maps each to its data, taking the first page
        // whose uri matches. If no page matches, first throws NoSuchElementException.
        val page = (0 until banner.adapter.itemCount).first { (banner.adapter.getRealData(it) as HomeBannerBean).uri == uri }
        // Jumps without animation, so the page is current at once and the auto-play has not moved
        // it on.
        banner.viewPager2.setCurrentItem(page, false)
        // Laid out again, so the view holder for the chosen page exists before it is tapped.
        layout(rv)
        ((banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!).itemView.performClick()
    }

    @Test
    fun aServiceBannerOpensItsProjectOnce() {
        val main = openMain()
        tapBanner(main, "service")
        // Drains every start from both the activity and the application until both are empty. A
        // banner that navigated twice would therefore show two entries and fail the single-element
        // comparison.
        val started = generateSequence { shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity }.toList()
        assertEquals(listOf(ServiceProjectDetailsAct::class.java.name), started.map { it.component!!.className })
        // The service banner must pass its project id, 104, in the "parameter_project_id" extra;
        // -1 would mean the extra is absent.
        assertEquals(104, started[0].getIntExtra("parameter_project_id", -1))
    }

    @Test
    fun aCategoryBannerBringsTheMainScreenBackOnTheAllServicesTabAtThatCategory() {
        val main = openMain()
        tapBanner(main, "category")
        // A category banner starts the main screen again, with the category in the intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(UserMainActivity::class.java.name, intent.component!!.className)
        // the main screen is single in its task: the system hands it the intent
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(intent.component!!, 0).launchMode)
        // Hands the intent to the screen that already exists, as the system does for a single-task
        // activity, instead of building a second main screen.
        mainController.newIntent(intent)
        val catalog = main.supportFragmentManager.fragments.filterIsInstance<CatalogFirstFragment>().first { it.isVisible }.requireView()
        @Suppress("UNCHECKED_CAST")
        val firsts = catalog.findViewById<RecyclerView>(R.id.rv_catalog_first_left).adapter as BaseQuickAdapter<CatalogListBean, *>
        // Exactly one first-level category must be selected and its id must be 3; singleOrNull
        // gives null when none or several are selected.
        tick("category 3 selected") { firsts.data.singleOrNull { it.isSelect }?.catalogFirstId == 3 }
    }

    @Test
    fun aNavigationCategoryOpensTheAllServicesTabAtThatCategory() {
        val main = openMain()
        val rv = homeView(main).findViewById<RecyclerView>(R.id.rv_home)
        // Row 1 of the home list carries the navigation categories.
        tick("navigation categories") { !(rv.adapter as HomeAdapter).data[1].navigationCategoryDataList.isNullOrEmpty() }
        layout(rv)
        val menu = rv.findViewById<RecyclerView>(R.id.rv_list_item_home_navigation_category)
        // The inner grid needs its own layout before its rows have view holders.
        layout(menu)
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // 按摩推拿, category 3
        tick("all services tab") { main.supportFragmentManager.fragments.any { it is CatalogFirstFragment && it.isVisible } }
        val catalog = main.supportFragmentManager.fragments.filterIsInstance<CatalogFirstFragment>().first().requireView()
        @Suppress("UNCHECKED_CAST")
        val firsts = catalog.findViewById<RecyclerView>(R.id.rv_catalog_first_left).adapter as BaseQuickAdapter<CatalogListBean, *>
        tick("category 3 selected") { firsts.data.singleOrNull { it.isSelect }?.catalogFirstId == 3 }
        // The right-hand pager must be on page 2, the same index as category 3 in the left list,
        // whose order is checked in the catalog test.
        assertEquals(2, catalog.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp_catalog_first_right).currentItem)
    }

    @Test
    fun aCityPickedFromTheHomeLabelIsShownThereAndTheHomeReloads() {
        val main = openMain()
        val home = homeView(main)
        val homeAdapter = home.findViewById<RecyclerView>(R.id.rv_home).adapter as HomeAdapter
        val refresh = home.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.srl_home)
        // Waits until loading has settled, so the list kept next is the final one rather than one
        // about to be replaced.
        tick("home loaded") { !homeAdapter.data[0].bannerDataList.isNullOrEmpty() && !refresh.isRefreshing }
        // Kept by reference: the reload is detected by identity, so new data counts even when its
        // contents are the same.
        val loaded = homeAdapter.data[0].bannerDataList
        try {
            home.findViewById<View>(R.id.btn_user_home_city).performClick()
            // The city label starts the city list screen.
            val cities = next(main)
            val list = cities.findViewById<RecyclerView>(R.id.rv_switch_address)
            @Suppress("UNCHECKED_CAST")
            val adapter = list.adapter as BaseQuickAdapter<ChooseCityBean, *>
            tick("cities") { adapter.data.isNotEmpty() }
            layout(list)
            // If the city is missing, indexOfFirst gives -1, there is no holder and the !! throws.
            list.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.cityName == "西安市" })!!.itemView.performClick()
            // Picking a city closes the list screen straight away, with no wait needed.
            assertTrue(cities.isFinishing)
            assertEquals("西安市", home.findViewById<TextView>(R.id.tv_user_home_city).text.toString())
            tick("home reloaded") { homeAdapter.data[0].bannerDataList !== loaded && !homeAdapter.data[0].bannerDataList.isNullOrEmpty() }
            // the all-services tab lists that city's services: not 全屋开荒保洁 (103), served in Chongqing only
            main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_catalog_first).performClick()
            tick("all services tab") { main.supportFragmentManager.fragments.any { it is CatalogFirstFragment && it.isVisible } }
            @Suppress("UNCHECKED_CAST")
            val firsts = main.supportFragmentManager.fragments.filterIsInstance<CatalogFirstFragment>().first().requireView()
                .findViewById<RecyclerView>(R.id.rv_catalog_first_left).adapter as BaseQuickAdapter<CatalogListBean, *>
            tick("categories") { firsts.data.isNotEmpty() }
            // Walks the first-level categories, then their second-level groups, then their
            // projects; project 103 must not appear anywhere.
            assertTrue(firsts.data.flatMap { it.catalogSecond.orEmpty() }.flatMap { it.projectList.orEmpty() }.none { it.id == 103 })
        } finally {
            // the chosen place is kept in a singleton, which outlives the test
            com.obdevel.common.utils.location.UserSelectLaLongInstance.createUserSelect()?.saveSelectPoiItem(null)
        }
    }

    @Test
    fun aWordSearchedFromTheHomeBoxListsOnlyTheMatchingServicesAndIsKeptInTheHistory() {
        val main = openMain()
        homeView(main).findViewById<View>(R.id.btn_user_home_search).performClick()
        // The controller is kept so the search screen can later go through pause and resume.
        val searchScreen = nextController(main)
        val search = searchScreen.get()
        search.findViewById<SearchEditView>(R.id.et_search).apply {
            text = "空调"
            // Fires the keyboard's search action, as pressing search on the keyboard would, rather
            // than tapping a button.
            editView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val results = next(search)
        @Suppress("UNCHECKED_CAST")
        val adapter = results.findViewById<RecyclerView>(R.id.rv_search_result).adapter as BaseQuickAdapter<SearchResultBean, *>
        tick("results") { adapter.data.isNotEmpty() }
        // On failure the message lists the names found. A result with a null name throws here.
        assertTrue(adapter.data.map { it.projectName }.toString(), adapter.data.all { it.projectName!!.contains("空调") })
        // back on the search screen, the word is in the history
        searchScreen.pause().resume()
        val history = search.findViewById<FlowLayout>(R.id.flow_search_history)
        // Each history entry is expected to be a TextView; any other child makes the cast throw.
        tick("history") { (0 until history.childCount).any { (history.getChildAt(it) as TextView).text.toString() == "空调" } }
    }

    @Test
    fun theAllServicesTabListsTheCategoriesAndAProjectTileOpensItsDetails() {
        val main = openMain()
        main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_catalog_first).performClick()
        tick("all services tab") { main.supportFragmentManager.fragments.any { it is CatalogFirstFragment && it.isVisible } }
        val catalog = main.supportFragmentManager.fragments.filterIsInstance<CatalogFirstFragment>().first()
        @Suppress("UNCHECKED_CAST")
        val firsts = catalog.requireView().findViewById<RecyclerView>(R.id.rv_catalog_first_left).adapter as BaseQuickAdapter<CatalogListBean, *>
        tick("categories") { firsts.data.isNotEmpty() }
        // The categories must come in exactly this order, which the tests that select category 3
        // by position rely on.
        assertEquals(listOf("家政保洁", "家电清洗", "按摩推拿", "洗衣洗鞋"), firsts.data.map { it.catalogFirstName })

        // the first category's page: its second-level rows, each with its project tiles
        var rows: RecyclerView? = null
        // On each poll, lays the catalog out at 1080 by 2000 and then lays out the nested rows of
        // its first right-hand page. The rows are ready once row 0 has a view holder.
        tick("project rows") {
            catalog.requireView().apply { measure(exactly(1080), exactly(2000)); layout(0, 0, 1080, 2000) }
            rows = fragments(catalog.childFragmentManager).filterIsInstance<CatalogFirstRightChildFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rv_catalog_first_right_child)?.also { layout(it) }
            rows?.findViewHolderForAdapterPosition(0) != null
        }
        // Each second-level row holds its own list of project tiles.
        val tiles = rows!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_list_item_catalog_first_right)
        layout(tiles)
        Thread.sleep(510) // FastClickUtil drops a tap within 500 ms of the last
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The details screen is started through the application, not the catalog's activity.
        val details = shadowOf(app).nextStartedActivity
        assertEquals(ServiceProjectDetailsAct::class.java.name, details.component!!.className)
        // The started id must be that of the first project in the first group of the first
        // category.
        assertEquals(firsts.data[0].catalogSecond!![0].projectList!![0].id, details.getIntExtra("parameter_project_id", -1))
        // Building the details screen from that intent checks that it opens without throwing.
        Robolectric.buildActivity(ServiceProjectDetailsAct::class.java, details).setup()
    }

    @Test
    fun aNewerVersionOnTheServerOpensTheUpdateScreenAndIgnoringItIsKept() {
        server.publishVersion("1130002", 2)
        val main = openMain()
        var intent: Intent? = null
        // nextStartedActivity removes each start it returns, so a found intent is kept in the
        // variable across polls. Polling stops only when the kept intent is for the update screen.
        tick("update screen") { (shadowOf(main).nextStartedActivity ?: intent)?.also { intent = it }?.component?.className == UpdateApkVersionAct::class.java.name }
        val update = Robolectric.buildActivity(UpdateApkVersionAct::class.java, intent).setup().get()
        assertEquals("1.1.301", update.findViewById<TextView>(R.id.tv_update_apk_version_top_version).text.toString())
        Thread.sleep(510) // FastClickUtil drops a tap within 500 ms of the last
        update.findViewById<View>(R.id.btn_update_apk_version_ignore).performClick()
        assertTrue(update.isFinishing)
        // Ignoring must leave the offered version code stored.
        assertEquals("1130002", ApkVersionHelp.getVersionCode())
    }

    @Test
    fun aSignedOutUserIsOfferedTheNewcomerPacks() {
        server.publishVersion("1130001", 2)
        val main = openMain()
        val tag = NotLoginNewcomerSpreeDialogFragment::class.java.name
        // The dialog fragment is added under its class name as its tag.
        tick("newcomer packs") { main.supportFragmentManager.findFragmentByTag(tag) != null }
        val packs = (main.supportFragmentManager.findFragmentByTag(tag) as NotLoginNewcomerSpreeDialogFragment).requireView()
            .findViewById<RecyclerView>(R.id.rv_dialog_not_login_newcomer_spree)
        layout(packs)
        // Reads the names row by row in child order; only rows bound by the layout are counted.
        assertEquals(listOf("新人满100减20", "推拿立减10元"),
            (0 until packs.childCount).map { packs.getChildAt(it).findViewById<TextView>(R.id.tv_list_item_newcomer_spree_name).text.toString() })
    }
}
