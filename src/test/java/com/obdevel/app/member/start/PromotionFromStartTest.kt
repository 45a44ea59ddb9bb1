package com.obdevel.app.member.start

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.AppTest
import com.obdevel.app.member.R
import com.obdevel.app.member.web.WebActivity
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.adapter.HomeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Issue 17 from the main screen: a promotion on the home tab opens its page in WebActivity, and back leaves it. */
class PromotionFromStartTest : AppTest() {

    /** Waits with the main clock running, for the home tab's delayed refresh and its animations. */
    private fun tick(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); done() }

    @Test
    fun aHomePromotionOpensItsPageAndBackLeavesIt() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE")
        val main = Robolectric.buildActivity(UserMainActivity::class.java, Intent(app, UserMainActivity::class.java)).setup().get()
        tick("home tab") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        val rv = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView().findViewById<RecyclerView>(R.id.rv_home)
        tick("promotions") { (rv.adapter as HomeAdapter).data.any { !it.homePageActivityBeanDataList.isNullOrEmpty() } }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 6000)
        val promotion = rv.findViewById<View>(R.id.iv_list_item_home_current_quarter_hot_big)
        promotion.performClick()

        val intent = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val web = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val page = shadowOf(web.findViewById<com.obdevel.common.view.WebProgressView>(R.id.wpv_web).webView).lastLoadedUrl
        assertTrue(page, page.startsWith("http") && page.contains("newActivity"))
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }
}
