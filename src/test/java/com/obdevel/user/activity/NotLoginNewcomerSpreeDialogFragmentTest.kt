/*
 * Checks the newcomer pack dialog shown to a visitor. The presenter's real request fetches the
 * packs from the test server, and an inline View records the answer and shows
 * NotLoginNewcomerSpreeDialogFragment. The test compares the dialog's rows with that answer and
 * with two expected names. It then shows the dialog with an empty list and checks that no fragment
 * is added under the class-name tag.
 */
package com.obdevel.user.activity

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.AppTest
import com.obdevel.user.R
import com.obdevel.user.activity.mvp.NotLoginNewcomerSpreeContract
import com.obdevel.user.activity.mvp.NotLoginNewcomerSpreePresenter
import com.obdevel.user.api.NotLoginNewcomerSpreeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class NotLoginNewcomerSpreeDialogFragmentTest : AppTest() {

    @Test
    fun visitorSeesThePacksOfTheServer() {
        // A plain FragmentActivity is enough to host the dialog; no app screen is involved.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var packs: List<NotLoginNewcomerSpreeBean>? = null
        // the main screen's request, with the dialog shown from its answer
        val view = object : NotLoginNewcomerSpreeContract.View {
            override fun onGetNewcomerSpreeList(list: List<NotLoginNewcomerSpreeBean>?) {
                packs = list
                NotLoginNewcomerSpreeDialogFragment.show(activity.supportFragmentManager, list)
            }
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun showError(error: String) {}
            override fun showMsg(msg: String) {}
        }
        // attachView comes before the request because the presenter hands its answer to the
        // attached view.
        NotLoginNewcomerSpreePresenter().apply { attachView(view) }.httpGetNewcomerSpreeList()
        waitFor("packs") { packs != null }

        val tag = NotLoginNewcomerSpreeDialogFragment::class.java.name
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as NotLoginNewcomerSpreeDialogFragment
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.rv_dialog_not_login_newcomer_spree)
        assertEquals(packs!!.size, rv.adapter!!.itemCount)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // After layout, each child is one row; both rows fit in the 2000 px height, so childCount
        // covers the whole list.
        val names = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_list_item_newcomer_spree_name).text.toString() }
        assertEquals(listOf("新人满100减20", "推拿立减10元"), names)

        // nothing for an empty answer
        dialog.dismiss()
        // Running pending transactions commits the dismiss first. Otherwise the later tag lookup
        // could still find the old dialog rather than test the empty case.
        activity.supportFragmentManager.executePendingTransactions()
        NotLoginNewcomerSpreeDialogFragment.show(activity.supportFragmentManager, emptyList())
        activity.supportFragmentManager.executePendingTransactions()
        assertNull(activity.supportFragmentManager.findFragmentByTag(tag))
    }
}
