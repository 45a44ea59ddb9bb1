/*
 * Robolectric tests that open the activity library's pages against the in-process stub server and
 * wait for their lists to fill. register goes through the captcha and register calls as the app
 * does, reading the SMS code back from the server. It can also store the token and member in the
 * app's preference file, so the pages see a signed-in member. start marks each new activity as
 * current before setup, because the app reads preferences through the current activity. The
 * assertions rest on the server's seeded data.
 */
package com.obdevel.activitylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.obdevel.activitylib.discount.DiscountActivity
import com.obdevel.activitylib.discount.DiscountListActivity
import com.obdevel.activitylib.invite.InvitePoliteActivity
import com.obdevel.activitylib.invite.look.LookWelfareDetailsActivity
import com.obdevel.activitylib.tech.GoodTechActivity
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.GsonUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ActivityPagesTest : AppTest() {

    /**
     * A getter, so each use asks the factory again, after AppTest has pointed the base URL at the
     * stub server.
     */
    private val api get() = RetrofitFactoryImp.instance.obtainRetrofitApiService(ApiPublicService::class.java)!!

    /** Registers phone (invited by parentId when given) and returns its member id; signs it in when asked. */
    private fun register(phone: String, parentId: Int? = null, signIn: Boolean = true): Int {
        api.getCaptcha(phone, "REGISTER").blockingFirst()
        val fields = mutableMapOf("phone" to phone, "smsCode" to server.lastSmsCode(phone))
        if (parentId != null) fields["parentId"] = parentId.toString()
        val data = api.register(fields).blockingFirst().data!!
        // Only a signed-in member's token reaches later requests. A friend registered with signIn
        // false therefore leaves the inviter signed in.
        if (signIn) app.getSharedPreferences("ChuMoSpFileName", Context.MODE_PRIVATE).edit()
            .putString("token", data.token).putString("SP_CACHE_LOGIN_USER", GsonUtils.jsonToString(data.member!!)).commit()
        return data.member!!.memberId
    }

    /**
     * setCurrentActivity runs on the built but not yet created activity, so onCreate already finds
     * it current.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { ActivityManage.getInstance().setCurrentActivity(it.get()) }.setup().get()

    /**
     * Returns 0 while the list has no adapter, so waitFor keeps looping instead of throwing.
     */
    private fun Activity.count(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    @Test
    fun invitePageListsRebateRatiosPerCategory() {
        register("13800002222")
        val a = start(InvitePoliteActivity::class.java)
        waitFor("ratios") { a.count(R.id.rv_invite_polite) > 0 }
        val first = a.findViewById<RecyclerView>(R.id.rv_invite_polite).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("返利5%", first.findViewById<TextView>(R.id.tv_list_item_invite_polite_rebate_ratio_value).text.toString())
    }

    @Test
    fun welfareDetailsShowSummaryOfInvitedFriends() {
        val me = register("13800003333")
        // The friend registers with parentId set to the inviter's id and without signing in, so
        // the screen still shows the inviter's view.
        register("13800004444", parentId = me, signIn = false)
        val ratios = arrayListOf(InvitePoliteWelfareRebateRatioBean(1, "家政保洁", 5))
        val intent = Intent(app, LookWelfareDetailsActivity::class.java)
            .putParcelableArrayListExtra(LookWelfareDetailsActivity.parameter_catalog_first_list_bean, ratios)
        val a = start(LookWelfareDetailsActivity::class.java, intent)
        waitFor("summary") { a.findViewById<TextView>(R.id.tv_look_welfare_details_suspension).text.contains("好友总消费") }
        // The wait's own label calls a single row the empty list, so a count of 1 is the empty
        // state rather than one friend's record.
        waitFor("empty list shown") { a.count(R.id.rv_look_welfare_details) == 1 }
    }

    @Test
    fun discountPagesListDiscountedProjects() {
        val list = start(DiscountListActivity::class.java)
        waitFor("discount list") { list.count(R.id.rv_discount) > 0 }
        val all = list.count(R.id.rv_discount)
        val top = start(DiscountActivity::class.java)
        waitFor("discount page") { top.count(R.id.rv_discount) > 0 }
        // DiscountActivity shows at most four projects: 6 projects on the list page give 4 here,
        // and 3 give all 3.
        assertEquals(minOf(all, 4), top.count(R.id.rv_discount))
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.btn_discount_more).visibility)
    }

    @Test
    fun goodTechPageListsTechnicians() {
        val a = start(GoodTechActivity::class.java)
        // Requires at least two rows before passing.
        waitFor("technicians") { a.count(R.id.rv_good_tech) > 1 }
    }
}
