package com.obdevel.user.ui.start

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.user.R
import com.obdevel.user.ui.order.OrderDetailsActivity
import org.junit.Test

/** Issue 11 from the start: the order tab lists an unpaid order; its details cancel it. */
class OrderListFromStartTest : FromStartTest() {

    @Test
    fun orderTabOpensAnOrderAndCancelsIt() {
        signIn()
        createOrder()
        val main = openMain()
        val (orders, list) = allOrders(main)
        waitShown("order row") { list.findViewHolderForAdapterPosition(0) != null }
        tapRow(list, 0)
        val details = next(orders, OrderDetailsActivity::class.java)
        waitShown("cancel button") { textView(details.window.decorView, "取消订单") != null }
        tap(textView(details.window.decorView, "取消订单")!!)
        details.supportFragmentManager.executePendingTransactions()
        val dialog = details.supportFragmentManager.findFragmentByTag("CommonDialog") as DialogFragment
        tap(dialog.requireView().findViewById(R.id.btn_dialog_common_right))
        waitShown("cancelled") { textView(details.window.decorView, "取消订单") == null }
    }
}
