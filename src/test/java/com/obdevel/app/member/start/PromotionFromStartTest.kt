package com.obdevel.app.member.start

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.activitylib.dialog.LotteryActivityDialog
import com.obdevel.activitylib.invite.dialog.InvitePoliteShareDialog
import com.obdevel.app.member.R
import com.obdevel.app.member.web.WebActivity
import com.obdevel.common.view.WebProgressView
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.adapter.HomeAdapter
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * From the main screen: a promotion on the home tab opens its page in WebActivity, and back leaves it; the page's
 * links reach the app through the web view's client (next://...), as the H5 pages ask for a project or the invite share.
 */
class PromotionFromStartTest : FromMainTest() {

    /** Waits with the main clock running, for the home tab's delayed refresh and its animations. */
    private fun tick(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); done() }

    /** Taps the home tab's promotion image [id] and returns the web page it opened. */
    private fun openPromotion(id: Int): WebActivity {
        val main = openMain()
        val rv = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView().findViewById<RecyclerView>(R.id.rv_home)
        tick("promotions") { (rv.adapter as HomeAdapter).data.any { !it.homePageActivityBeanDataList.isNullOrEmpty() } }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 6000)
        rv.findViewById<View>(id).performClick()

        val intent = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
    }

    private fun webView(web: Activity): WebView = web.findViewById<WebProgressView>(R.id.wpv_web).webView

    /** The page asks the app for [link], as an H5 page's button does. */
    @Suppress("DEPRECATION")
    private fun follow(web: Activity, link: String) {
        Thread.sleep(510) // FastClickUtil drops a tap within 500 ms of the last
        shadowOf(webView(web)).webViewClient.shouldOverrideUrlLoading(webView(web), link)
    }

    @Test
    fun aHomePromotionOpensItsPageAndBackLeavesIt() {
        val web = openPromotion(R.id.iv_list_item_home_current_quarter_hot_big)
        val page = shadowOf(webView(web)).lastLoadedUrl
        assertTrue(page, page.startsWith("http") && page.contains("newActivity"))
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun aProjectOnThePromotionPageOpensItsDetails() {
        val web = openPromotion(R.id.iv_list_item_home_current_quarter_hot_big)
        follow(web, "next://getServiceData,107")
        val details = next(web) as ServiceProjectDetailsAct
        assertEquals(107, details.intent.getIntExtra("parameter_project_id", -1))
    }

    @Test
    fun theInvitePageOffersAMemberItsShareDialog() {
        val memberId = signedIn("13800000171")
        val web = openPromotion(R.id.iv_list_item_home_current_quarter_hot_small_2)
        assertTrue(shadowOf(webView(web)).lastLoadedUrl.endsWith("/invite?memberId=$memberId"))
        follow(web, "next://getInviteShare")
        waitFor("share dialog") { (web as WebActivity).supportFragmentManager.findFragmentByTag("javaClass") is InvitePoliteShareDialog }
    }

    @Test
    fun theNewcomerPopUpOpensItsPageWhereTheGiftClaimReachesTheServer() {
        val memberId = signedIn("13800000172")
        val main = openMain()
        val tag = LotteryActivityDialog::class.java.name
        tick("newcomer pop-up") { main.supportFragmentManager.findFragmentByTag(tag) != null }
        tap((main.supportFragmentManager.findFragmentByTag(tag) as LotteryActivityDialog).requireView().findViewById(R.id.iv_dialog_lottery_activity))
        val web = next(main) as WebActivity
        assertTrue(shadowOf(webView(web)).lastLoadedUrl.endsWith("/newComer?activityId=5&memberId=$memberId"))
        // a registered member got the newcomer coupons on registering
        follow(web, "next://getGifyData")
        waitFor("the server's answer") { ShadowToast.showedToast("您已领取过新人礼包") }
    }
}
