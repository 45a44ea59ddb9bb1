/*
 * Opens the review list screen through Robolectric, with either a project id or a technician id in
 * the intent, and reads its lists through their BaseQuickAdapter data. One test checks the type
 * chips and filtering by type. The other checks that a technician id alone keeps the screen open
 * and lists its reviews.
 */
package com.obdevel.user.ui.tech

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.user.R
import com.obdevel.user.UserAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class TechAndReviewsTest : UserAppTest() {

    /**
     * Returns the adapter's data list, so checks see what the screen bound rather than what is
     * laid out.
     */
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
        // The first chip's label must carry the total count of reviews, here 1.
        assertEquals("全部(1)", all.text.toString())
        Thread.sleep(600)
        // Chip 4 is tapped as 差评; because the single review is not of that type, the list must
        // become empty.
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
}
