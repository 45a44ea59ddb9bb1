/*
 * Covers two flows from the main screen. customerServiceFromMine clears Unicorn's static appKey by
 * reflection and runs WelcomeIMActivity's create with the agreement flag set. It then opens
 * customer service from the mine tab and checks that appKey now equals IMHelp's key.
 * shareAServiceToWeChatAndQQ waits for the home feed, opens the first service and taps each share
 * target in the share dialog. It checks WeChat's not-installed toast and the QQ share recorded on
 * Tencent.lastShareForTest.
 */
package com.obdevel.user.start

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.obdevel.app.member.WelcomeIMActivity
import com.obdevel.app.member.customer.CustomerServiceStaffAct
import com.obdevel.im.IMHelp
import com.qiyukf.unicorn.api.Unicorn
import com.obdevel.common.dialogs.ShareDialogFragment
import com.obdevel.user.R
import com.obdevel.user.ui.main.fragment.child.HomeChildFragment
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import com.tencent.connect.share.QQShare
import com.tencent.tauth.Tencent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** From the main screen: customer service opens from the mine tab; a service from the home feed is shared to WeChat and QQ. */
class CustomerServiceFromMainTest : FromMainTest() {

    @Test
    fun customerServiceFromMine() {
        // appKey is a private static field, so it is read and written with a null receiver once
        // made accessible.
        val appKey = Unicorn::class.java.getDeclaredField("appKey").apply { isAccessible = true }
        appKey.set(null, null) // the stand-in's settings outlive a test
        signUp("13800000298")
        SPUtils.getInstance().put("agreement_whether_agree", "true") // agreed at an earlier start
        // Only create() runs; the welcome screen is never resumed or shown.
        Robolectric.buildActivity(WelcomeIMActivity::class.java).create()
        SPUtils.getInstance().remove("agreement_whether_agree") // kept by SPUtils past this test otherwise
        val main = openMain()
        val mine = mineTab(main)
        // Position 2 of the mine tab's recommend list is the customer service entry.
        tapRow(mine.requireView().findViewById(R.id.rv_user_mine_hot_recommend), 2) // 联系客服
        follow<CustomerServiceStaffAct>(main)
        assertEquals(IMHelp.getQiYuAppKey(), appKey.get(null))
    }

    /**
     * Collects fragments depth first, each followed by all fragments nested in its child manager.
     * HomeChildFragment sits inside child managers, not in the activity's own manager.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun shareAServiceToWeChatAndQQ() {
        signUp("13800000297")
        val main = openMain()
        val home = main.findViewById<RecyclerView>(R.id.rv_home)
        var feed: RecyclerView? = null
        waitFor("the first category's feed") {
            // The main looper's clock only moves when it is told to, so each poll advances it 100
            // ms to let the delayed load run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the feed loads after a delay
            // Laying out the home list on each poll lets the pages that host the child fragments
            // get attached.
            home.measure(0, 0); home.layout(0, 0, 1080, 4000)
            // The child fragment's root view is the RecyclerView itself, so a fragment whose view
            // is not yet created is skipped.
            feed = fragments(main.supportFragmentManager).filterIsInstance<HomeChildFragment>().firstNotNullOfOrNull { it.view as? RecyclerView }
            (feed?.adapter as? BaseQuickAdapter<*, *>)?.data?.isNotEmpty() == true
        }
        Thread.sleep(510) // taps closer than 500 ms are dropped as double taps
        tapRow(feed!!, 0)
        val details = follow<ServiceProjectDetailsAct>(main)
        waitFor("the service") { details.findViewById<TextView>(R.id.tv_view_service_project_details_content_project_info_name).text.isNotEmpty() }
        // Each share reopens the dialog: a new tap needs the 510 ms gap, and idling adds the
        // ShareDialogFragment before the lookup.
        val share = { target: Int ->
            Thread.sleep(510)
            details.findViewById<View>(R.id.iv_view_service_project_details_navigation).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (details.supportFragmentManager.fragments.first { it is ShareDialogFragment } as ShareDialogFragment).requireView().findViewById<View>(target).performClick()
        }
        share(R.id.btn_dialog_share_we_chat)
        waitFor("WeChat, not installed here, says so") { ShadowToast.showedToast("您还未安装微信!") }
        share(R.id.btn_dialog_share_qq)
        assertEquals("https://m.brand.example/agreement/download", Tencent.lastShareForTest.getString(QQShare.SHARE_TO_QQ_TARGET_URL))
        // The image link must start with the test server's base URL, so it comes from the service
        // loaded from the server.
        assertTrue(Tencent.lastShareForTest.getString(QQShare.SHARE_TO_QQ_IMAGE_URL)!!.startsWith(server.baseUrl())) // the service's picture
    }
}
