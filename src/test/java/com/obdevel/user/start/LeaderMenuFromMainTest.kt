/*
 * Covers the leader entries of the mine tab. The test server makes the signed-up member a leader,
 * refreshUserInfo runs before the main screen opens, and leaderMenu waits for the leader section
 * to show. myMembersByTab seeds two invitees with settled orders and makes the second a leader
 * too; it expects the default tab and the 团长 tab to each list one id.
 * promoteAfterAgreeingToTheLeaderRules goes through the rules dialog three times, ending with the
 * poster opened as an ACTION_VIEW intent that carries the member id.
 */
package com.obdevel.user.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.common.dialogs.AgreementSiteDialogFragment
import com.obdevel.user.R
import com.obdevel.user.api.SiteMemberListBean
import com.obdevel.user.ui.main.fragment.UserMineFragment
import com.obdevel.user.ui.site.siteMemberActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** From the mine tab's leader menu: the leader's members and leaders, and the poster to promote with. */
class LeaderMenuFromMainTest : FromMainTest() {

    private fun leaderMenu(mine: UserMineFragment): RecyclerView {
        val site = mine.requireView().findViewById<RecyclerView>(R.id.rv_user_mine_site_recommend)
        // The list is returned only once its section is visible, which depends on the member data
        // loaded with leader status.
        waitFor("leader menu") { mine.requireView().findViewById<View>(R.id.cl_user_mine_site_recommend).visibility == View.VISIBLE }
        return site
    }

    @Test
    fun myMembersByTab() {
        val id = signUp("13800000631")
        server.makeLeader(id)
        server.settledInviteeOrder(id, "13800000632", 1000)
        server.settledInviteeOrder(id, "13800000633", 1000)
        server.makeLeader(server.memberId("13800000633"))
        refreshUserInfo()
        val main = openMain()
        tapRow(leaderMenu(mineTab(main)), 1) // 会员列表
        val members = follow<siteMemberActivity>(main)
        @Suppress("UNCHECKED_CAST")
        val shown = { (members.findViewById<RecyclerView>(R.id.rv_site_detail).adapter as BaseQuickAdapter<SiteMemberListBean, *>).data.map { it.memberId } }
        // The first invitee is the only plain member; the second, made a leader, is expected only
        // under the leader tab.
        waitFor("members") { shown() == listOf(server.memberId("13800000632")) }
        // findViewsWithText collects every view whose text contains the word, and single() makes
        // the test fail unless exactly one tab matches.
        val tabs = ArrayList<View>().also { members.findViewById<View>(R.id.magic_indicator_site_member).findViewsWithText(it, "团长", View.FIND_VIEWS_WITH_TEXT) }
        tabs.single().performClick()
        waitFor("leaders") { shown() == listOf(server.memberId("13800000633")) }
    }

    @Test
    fun promoteAfterAgreeingToTheLeaderRules() {
        val id = signUp("13800000641")
        server.makeLeader(id)
        refreshUserInfo()
        // The flag is removed because SPUtils keeps values across tests; without it the rules
        // dialog could be skipped.
        SPUtils.getInstance().remove("agreement_site_rule")
        val main = openMain()
        val mine = mineTab(main)
        val tag = AgreementSiteDialogFragment::class.java.name
        // Returns the dialog's view only while the fragment is added, so null means the dialog has
        // been dismissed.
        val dialog = { mine.childFragmentManager.findFragmentByTag(tag)?.takeIf { it.isAdded }?.view }
        tapRow(leaderMenu(mine), 2) // 推广宣传
        waitFor("the leader rules") { dialog() != null }
        dialog()!!.findViewById<View>(R.id.btn_dialog_site_rule_agree).performClick()
        // Agreeing without the tick is refused with a toast, and the dialog then closes.
        waitFor("not ticked") { ShadowToast.showedToast("请点击阅读并同意《团长协议》") }
        waitFor("closed") { dialog() == null }
        tapRow(leaderMenu(mine), 2)
        waitFor("the leader rules with their link") { dialog() != null }
        // The link's text is checked before it is tapped, and the tap opens a page whose title
        // extra is read on the next line.
        dialog()!!.findViewById<TextView>(R.id.iv_dialog_site_rule_agreement).apply { assertEquals("《团长协议》", text.toString()) }.performClick()
        assertEquals("团长协议", follow<Activity>(main).intent.getStringExtra("title"))
        waitFor("closed for the agreement") { dialog() == null }
        tapRow(leaderMenu(mine), 2)
        waitFor("the leader rules again") { dialog() != null }
        dialog()!!.findViewById<View>(R.id.iv_dialog_site_rule_check_pact).performClick()
        dialog()!!.findViewById<View>(R.id.btn_dialog_site_rule_agree).performClick()
        var poster: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is captured in the same
        // poll; a second call would return null.
        waitFor("the poster in the browser") { shadowOf(main).nextStartedActivity?.also { poster = it } != null }
        assertEquals(Intent.ACTION_VIEW, poster!!.action)
        // The member's id must travel in the poster link's memberId query parameter.
        assertEquals("$id", poster!!.data!!.getQueryParameter("memberId"))
    }
}
