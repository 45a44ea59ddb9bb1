package com.obdevel.user.ui.order

import androidx.fragment.app.FragmentActivity
import com.obdevel.common.ui.order.OrderListAdapter
import com.obdevel.common.ui.order.OrderListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class OrderListFragmentTest : OrderTest() {

    private fun listOf(state: Int): OrderListAdapter {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = OrderListFragment().apply { arguments = android.os.Bundle().apply { putInt(OrderListFragment.parameter_state, state) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setValue()
        // the swipe list wraps the adapter in a package-private class, so the fragment's own one is read
        return (OrderListFragment::class.java.getDeclaredField("mAdapter\$delegate").apply { isAccessible = true }.get(fragment) as Lazy<*>).value as OrderListAdapter
    }

    @Test
    fun ordersAreListedByState() {
        signIn()
        val unpaid = createOrder()
        val paid = createOrder()
        server.setOrderState(paid, 5)

        val waitPay = listOf(0)
        waitFor("unpaid tab") { waitPay.data.isNotEmpty() }
        assertEquals(listOf(unpaid), waitPay.data.map { it.orderNo })

        val done = listOf(2)
        waitFor("finished tab") { done.data.isNotEmpty() }
        assertEquals(listOf(paid), done.data.map { it.orderNo })
    }
}
