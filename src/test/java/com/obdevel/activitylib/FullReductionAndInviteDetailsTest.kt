/*
 * Robolectric tests of the full-reduction pages and the invite prize and service details, run
 * against the stub server's seeded data. start makes each activity visible so its lists lay out
 * rows. row scrolls a position into view and returns its view, or null while the row is not bound;
 * waitFor polls on that null. assertOpensProject waits for the next started activity and checks
 * that it is the project details screen with the expected project id.
 */
package com.obdevel.activitylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.activitylib.full.FullReductionActivity
import com.obdevel.activitylib.full.FullReductionListActivity
import com.obdevel.activitylib.invite.look.LookPrizeDetailsActivity
import com.obdevel.activitylib.invite.look.LookServiceDetailsActivity
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FullReductionAndInviteDetailsTest : AppTest() {

    private val api get() = RetrofitFactoryImp.instance.obtainRetrofitApiService(ApiPublicService::class.java)!!

    /** Registers phone (invited by parentId when given) and returns its member id; signs it in when asked. */
    private fun register(phone: String, parentId: Int? = null, signIn: Boolean = true): Int {
        api.getCaptcha(phone, "REGISTER").blockingFirst()
        val fields = mutableMapOf("phone" to phone, "smsCode" to server.lastSmsCode(phone))
        if (parentId != null) fields["parentId"] = parentId.toString()
        val data = api.register(fields).blockingFirst().data!!
        if (signIn) app.getSharedPreferences("ChuMoSpFileName", Context.MODE_PRIVATE).edit()
            .putString("token", data.token).putString("SP_CACHE_LOGIN_USER", GsonUtils.jsonToString(data.member!!)).commit()
        return data.member!!.memberId
    }

    /**
     * visible() attaches the window, so the RecyclerViews lay out and bind rows that row can find.
     */
    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(app, cls)).also { ActivityManage.getInstance().setCurrentActivity(it.get()) }.setup().visible().get()

    /** The row at position, scrolled into view. */
    private fun Activity.row(rv: Int, position: Int): View? =
        findViewById<RecyclerView>(rv).let {
            // A position past the adapter's count is not scrolled to, so the lookup returns null
            // and waitFor keeps polling.
            if (position < (it.adapter?.itemCount ?: 0)) it.scrollToPosition(position)
            // Null until the scroll has been laid out and the row bound.
            it.findViewHolderForAdapterPosition(position)?.itemView
        }

    /**
     * Null when the row has no view with that id.
     */
    private fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

    private fun assertOpensProject(projectId: Int) {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null value is kept
        // in next; a second read would find none.
        waitFor("project screen") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(ServiceProjectDetailsAct::class.java.name, next!!.component!!.className)
        // The default of -1 when the extra is missing fails against any real project id.
        assertEquals(projectId, next!!.getIntExtra("parameter_project_id", -1))
    }

    @Test
    fun fullReductionShowsTheRunningActivityByCategoryAndOpensAProject() {
        val a = start(FullReductionActivity::class.java)
        // Waits until the first project's name is bound, not just until the row exists.
        waitFor("projects") { a.row(R.id.rv_full_reduction, 0)?.text(R.id.tv_list_item_full_reduction_name) != null }
        // the seeded running activity: spend 80 save 15, its first category selected
        assertEquals("家政保洁", a.row(R.id.rv_full_reduction_tag, 0)!!.text(R.id.tv_list_item_full_reduction_tag))
        assertEquals("挂式空调清洗", a.row(R.id.rv_full_reduction_top, 0)!!.text(R.id.tv_list_item_full_reduction_top_activity_project_name))
        val first = a.row(R.id.rv_full_reduction, 0)!!
        assertEquals("日常保洁2小时", first.text(R.id.tv_list_item_full_reduction_name))
        // Amounts are shown with two decimals: the seeded 80 and 15 come out as 满80.00减15.00.
        assertEquals("满80.00减15.00", first.text(R.id.tv_list_item_full_reduction_des))
        assertEquals("￥84.00", first.text(R.id.tv_list_item_full_reduction_price))
        first.performClick()
        assertOpensProject(101)
    }

    @Test
    fun fullReductionListShowsEachActivitysStateAndOpensAGood() {
        val a = start(FullReductionListActivity::class.java)
        waitFor("activities") { a.row(R.id.rv_full_reduction_list, 2) != null }
        // Each row is waited for on its own before it is read, since row has to scroll it into
        // view first.
        assertEquals("已结束", a.row(R.id.rv_full_reduction_list, 2)!!.text(R.id.tv_list_item_full_reduction_list_over_time))
        waitFor("second activity") { a.row(R.id.rv_full_reduction_list, 1) != null }
        assertEquals("未开始", a.row(R.id.rv_full_reduction_list, 1)!!.text(R.id.tv_list_item_full_reduction_list_over_time))
        waitFor("running activity") { a.row(R.id.rv_full_reduction_list, 0) != null }
        val running = a.row(R.id.rv_full_reduction_list, 0)!!
        assertEquals("家居清洁满80减15", running.text(R.id.tv_list_item_full_reduction_list_activity_name))
        // The running activity's label is a countdown, so only its prefix is fixed.
        assertTrue(running.text(R.id.tv_list_item_full_reduction_list_over_time)!!.startsWith("距结束："))
        val goods = running.findViewById<RecyclerView>(R.id.rv_list_item_full_reduction_list)
        // The nested goods list binds separately from its parent row, so its second row, position
        // 1, is waited for on its own.
        waitFor("goods") { goods.findViewHolderForAdapterPosition(1) != null }
        val second = goods.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("厨房深度清洁", second.text(R.id.tv_list_item_full_reduction_list_child))
        second.performClick()
        assertOpensProject(102)
    }

    @Test
    fun prizeDetailsListAPrizeForEachInvitedFriend() {
        val me = register("13800005555")
        // One invited friend who does not sign in gives the inviter one prize row, shown as 待发放.
        register("13800006666", parentId = me, signIn = false)
        val a = start(LookPrizeDetailsActivity::class.java)
        waitFor("prize") { a.row(R.id.rv_look_prize_details, 0)?.text(R.id.tv_list_item_look_prize_details_prize) != null }
        val row = a.row(R.id.rv_look_prize_details, 0)!!
        assertEquals("满200减50优惠券", row.text(R.id.tv_list_item_look_prize_details_prize))
        assertEquals("待发放", row.text(R.id.tv_list_item_look_prize_details_state))
    }

    @Test
    fun serviceDetailsListNewcomerPricesAndOpenAProject() {
        register("13800007777")
        val a = start(LookServiceDetailsActivity::class.java)
        // Position 1 is the second service: 肩颈推拿 at ￥68.00, which opens project 107.
        waitFor("services") { a.row(R.id.rv_look_service_details, 1)?.text(R.id.tv_list_item_look_service_details_name) != null }
        val row = a.row(R.id.rv_look_service_details, 1)!!
        assertEquals("肩颈推拿", row.text(R.id.tv_list_item_look_service_details_name))
        assertEquals("￥68.00", row.text(R.id.tv_list_item_look_service_details_price))
        row.performClick()
        assertOpensProject(107)
    }
}
