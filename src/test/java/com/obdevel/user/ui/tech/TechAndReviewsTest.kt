package com.obdevel.user.ui.tech

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.user.R
import com.obdevel.user.UserAppTest
import com.obdevel.user.ui.follow.MyFollowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class TechAndReviewsTest : UserAppTest() {

    private fun followed(memberId: Int): List<Int> =
        post("follow/page", "memberId" to memberId, "lon" to 0, "lat" to 0, "pn" to 1)
            .getAsJsonArray("data").map { it.asJsonObject["techId"].asInt }

    private fun RecyclerView.items() = (adapter as BaseQuickAdapter<*, *>).data

    private fun openReviews(extra: String, id: Int) = Robolectric.buildActivity(
        EvaluateListActivity::class.java, Intent(app, EvaluateListActivity::class.java).putExtra(extra, id)
    ).setup().get()

    /** Reviews of a project: the chips count each type, and picking 差评 filters the list. */
    @Test
    fun reviewsFilterByType() {
        val act = openReviews("parameter_project_id", 104)
        val types = act.findViewById<RecyclerView>(R.id.rv_evaluate_list_type)
        val list = act.findViewById<RecyclerView>(R.id.rv_evaluate_list)
        waitFor("reviews") { list.items().size == 1 }
        waitFor("chips") { types.findViewHolderForAdapterPosition(0) != null }
        val all = types.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("全部(1)", all.text.toString())
        Thread.sleep(600)
        types.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        waitFor("bad reviews only") { list.items().isEmpty() }
    }

    /** The technician page's "more reviews" link passes only parameter_tech_id; the page stays and lists them. */
    @Test
    fun technicianReviewsOpenWithoutProject() {
        val act = openReviews("parameter_tech_id", 203)
        assertFalse(act.isFinishing)
        waitFor("tech reviews") { act.findViewById<RecyclerView>(R.id.rv_evaluate_list).items().size == 1 }
    }

    /** Follow on the technician page changes the server's state and the button; a second tap unfollows. */
    @Test
    fun followAndUnfollowTechnician() {
        val memberId = login("13800000082")
        val act = Robolectric.buildActivity(
            TechDetailsActivity::class.java,
            Intent(app, TechDetailsActivity::class.java).putExtra("parameter_tech_id", 201)
        ).setup().get()
        waitFor("tech details") {
            act.findViewById<TextView?>(R.id.tv_view_tech_details_content_head_tech_name)?.text?.isNotEmpty() == true
        }
        val follow = act.findViewById<View>(R.id.btn_view_tech_details_content_head_follow)
        assertFalse(follow.isSelected)
        Thread.sleep(600)
        follow.performClick()
        waitFor("followed") { follow.isSelected }
        assertEquals(listOf(201), followed(memberId))
        Thread.sleep(600)
        follow.performClick()
        waitFor("unfollowed") { !follow.isSelected }
        assertTrue(followed(memberId).isEmpty())
    }

    /** My follows lists a followed technician; 取消关注 there removes it from the list and the server. */
    @Test
    fun myFollowsListsAndCancels() {
        val memberId = login("13800000083")
        post("follow/add", "memberId" to memberId, "businessId" to 202)
        val act = Robolectric.buildActivity(MyFollowActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.rv_my_follow)
        waitFor("my follows") { list.items().size == 1 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("李阿姨", row.findViewById<TextView>(R.id.tv_list_item_my_follow_name).text.toString())
        row.findViewById<View>(R.id.btn_list_item_my_follow_cancel).performClick()
        waitFor("cancelled") { list.items().isEmpty() }
        assertTrue(followed(memberId).isEmpty())
    }
}
