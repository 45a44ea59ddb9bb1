package com.obdevel.user.ui.start

import android.app.Activity
import android.os.Looper
import com.obdevel.common.ui.order.OrderListAdapter
import com.obdevel.common.ui.order.OrderListFragment
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.user.R
import com.obdevel.user.ui.main.fragment.OrderFragment
import com.obdevel.user.ui.main.fragment.UserMineFragment
import com.obdevel.user.ui.order.OrderDetailsActivity
import com.obdevel.user.ui.order.OrderListActivity
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.order.OrderTest
import org.robolectric.Shadows.shadowOf

/** Base of the tests that go from the main screen, as a new user would, by taps on the real views. */
abstract class FromStartTest : OrderTest() {

    /** The screen the last tap started (from [from] or, for a null context, from the application). */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> next(from: Activity?, expected: Class<T>): T = next(from).also {
        check(it.javaClass == expected) { "started ${it.javaClass.name}, not ${expected.name}" }
    } as T

    /** The first visible view showing [text] under [root]. */
    protected fun textView(root: View, text: String): TextView? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps a row of [list]: the view the list's adapter made, inside the swipe list's own wrapper. */
    protected fun tapRow(list: RecyclerView, position: Int) {
        val queue = ArrayDeque<View>(listOf(list.findViewHolderForAdapterPosition(position)!!.itemView))
        while (queue.isNotEmpty()) {
            val v = queue.removeFirst()
            if (v.hasOnClickListeners()) return tap(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) queue.addLast(v.getChildAt(i))
        }
        error("no tappable view in row $position")
    }

    /** The home list's menu entry showing [name], scrolled into view. */
    protected fun homeMenu(main: UserMainActivity, name: String): View {
        val home = main.findViewById<RecyclerView>(R.id.rv_home)
        var item: TextView? = null
        var p = 0
        waitShown("home menu $name") {
            item = textView(home, name)
            if (item == null) home.scrollToPosition(p++ % maxOf(1, home.adapter?.itemCount ?: 1))
            item != null
        }
        var row: View = item!!
        while ((row.parent as View).id != R.id.rv_list_item_home_navigation_category) row = row.parent as View
        return row
    }

    protected fun fragments(activity: FragmentActivity) = activity.supportFragmentManager.fragments

    /** As waitFor, with the clock moved on so that layout passes and posted frames run. */
    protected fun waitShown(what: String, done: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    /** The mine tab's "all orders" opens the order list; its first page (all states). */
    protected fun allOrders(main: UserMainActivity): Pair<OrderListActivity, RecyclerView> {
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_mine))
        waitShown("mine tab") { fragments(main).any { it is UserMineFragment && it.isVisible } }
        tap(main.findViewById(R.id.btn_user_mine_all_order))
        val orders = next(main, OrderListActivity::class.java)
        val all = (fragments(orders).first { it is OrderFragment } as OrderFragment).fragments[0]
        // the swipe list wraps the adapter in a package-private class, so the fragment's own one is read
        val adapter = (OrderListFragment::class.java.getDeclaredField("mAdapter\$delegate").apply { isAccessible = true }.get(all) as Lazy<*>).value as OrderListAdapter
        val list = all.requireView().findViewById<RecyclerView>(R.id.rv_fragment_order_list)
        waitShown("orders listed") { adapter.data.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        return orders to list
    }

    /** The mine tab's order entry at [position] (待付款, 待预约, 服务中, 已完成/评价, 售后) and the screen it opens. */
    protected fun <T : Activity> mineOrderEntry(main: UserMainActivity, position: Int, expected: Class<T>): T {
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_mine))
        waitShown("mine tab") { fragments(main).any { it is UserMineFragment && it.isVisible } }
        val entries = main.findViewById<RecyclerView>(R.id.rv_user_mine_order)
        waitShown("order entries") { entries.findViewHolderForAdapterPosition(position) != null }
        tapRow(entries, position)
        return next(main, expected)
    }

    /** The details of the first order on the page that the mine tab's order entry at [position] opens (page [position] + 1). */
    protected fun mineOrderDetails(main: UserMainActivity, position: Int): OrderDetailsActivity {
        val orders = mineOrderEntry(main, position, OrderListActivity::class.java)
        tapRow(ordersPage(orders, position + 1).second, 0)
        return next(orders, OrderDetailsActivity::class.java)
    }

    /** Waits for [text] on [activity]'s screen and taps it. */
    protected fun tapText(activity: Activity, text: String) {
        waitShown("\"$text\" shown") { textView(activity.window.decorView, text) != null }
        tap(textView(activity.window.decorView, text)!!)
    }

    /** Page [page] of the order list screen (0 全部, 1 待付款, 2 待预约, 3 服务中, 4 已完成) once it lists orders. */
    protected fun ordersPage(orders: OrderListActivity, page: Int): Pair<OrderListAdapter, RecyclerView> {
        val fragment = (fragments(orders).first { it is OrderFragment } as OrderFragment).fragments[page]
        val adapter = (OrderListFragment::class.java.getDeclaredField("mAdapter\$delegate").apply { isAccessible = true }.get(fragment) as Lazy<*>).value as OrderListAdapter
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_fragment_order_list)
        waitShown("orders listed on page $page") { adapter.data.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        return adapter to list
    }
}
