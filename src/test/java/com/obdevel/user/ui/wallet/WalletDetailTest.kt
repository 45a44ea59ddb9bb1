/*
 * Robolectric test of the wallet statement screen, run against the test server from SignInTest. It
 * signs up a member and credits 5000 and 3000, which the test expects to show as +50.00 on the
 * wallet tab and +30.00 on the balance tab. It then picks next year as the start date and expects
 * the list to be empty.
 */
package com.obdevel.user.ui.wallet

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.SignInTest
import com.obdevel.user.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Calendar

class WalletDetailTest : SignInTest() {

    /**
     * Lists a view and then all of its descendants, depth first. This reaches the picker's wheel
     * and confirm text, which have no ids of their own.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * Reads only the rows the RecyclerView currently has attached, not every adapter item. Rows
     * without the money TextView are skipped.
     */
    private fun money(rv: RecyclerView) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_list_item_wallet_detail_money)?.text?.toString() }

    @Test
    fun statementsByTabAndDateFilter() {
        val id = signUp("13800000057")
        server.credit(id, 5000, 3000)
        val a = Robolectric.buildActivity(WalletDetailActivity::class.java).setup().visible().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_wallet_detail)
        waitFor("wallet statement") { money(rv) == listOf("+50.00") }
        a.findViewById<View>(R.id.tv_wallet_detail_tab_balance).performClick()
        waitFor("balance statement") { money(rv) == listOf("+30.00") }

        // from next year on there is nothing
        a.findViewById<View>(R.id.tv_wallet_detail_choose_time_start).performClick()
        val root = a.window.decorView
        (all(root).first { it is NumberPicker } as NumberPicker).value = Calendar.getInstance().get(Calendar.YEAR) + 1
        // Finds the confirm button by the default confirm text set in PickerOptions, so changing
        // the submit text would break this lookup.
        all(root).first { it is TextView && it.text.toString() == "确定" }.performClick()
        waitFor("filtered") { money(rv).isEmpty() }
        assertEquals("${Calendar.getInstance().get(Calendar.YEAR) + 1}", a.findViewById<TextView>(R.id.tv_wallet_detail_choose_time_start).text.substring(0, 4))
    }
}
