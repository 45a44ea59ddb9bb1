/*
 * Drives the signed-in user's order screens from the main activity by real taps, with orders
 * created and moved between states on the test server before the screens open. A test signs in,
 * makes orders through createOrder or post calls, and sets their state with server helpers. It
 * then opens the main screen and follows the base class's mine-tab and order-list helpers down to
 * the details screen. Results are read from views, started intents, adapters or fields reached by
 * reflection, or post calls back to the server. The private workingOrderDetails helper does its
 * own signIn, so tests that use it call no signIn before it.
 */
package com.obdevel.user.ui.start

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.kaelli.niceratingbar.NiceRatingBar
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.dialogs.CallPhoneDialogFragment
import com.obdevel.common.ui.pay.ConfirmOrderPayActivity
import com.obdevel.user.R
import com.obdevel.user.ui.evaluate.MyEvaluateActivity
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.OrderFragment
import com.obdevel.user.ui.order.OrderDetailsActivity
import com.obdevel.user.ui.order.OrderEvaluateActivity
import com.obdevel.user.ui.order.OrderListActivity
import com.obdevel.user.ui.order.dialog.PurchasedCommodityDialog
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** From the start: orders listed by state, cancelled, completed, evaluated and found under My evaluations, the technician called, add-on goods bought and his add-on refused, laundry's factory exception confirmed and the laundry received back, ordered again. */
class OrderListFromStartTest : FromStartTest() {

    @Test
    fun mineTabOrderEntriesListOrdersByState() {
        signIn()
        val unpaid = createOrder()
        // State 5 should put this order on page 4 (已完成) and keep it off page 1, as the two asserts
        // below check.
        val finished = createOrder().also { server.setOrderState(it, 5) }
        val main = openMain()
        // Entry 0 opens the list screen, and its page 1 is then read, so entry n maps to page n +
        // 1.
        val orders = mineOrderEntry(main, 0, OrderListActivity::class.java) // 待付款
        val (page, rows) = ordersPage(orders, 1)
        // Only the unpaid order may be listed; the finished one must not appear on the 待付款 page.
        assertEquals(listOf(unpaid), page.data.map { it.orderNo })
        // the row names its service, sku and quantity
        waitShown("service, sku and quantity") { listOf("日常保洁2小时", "2小时", "x1").all { textView(rows, it) != null } }
        // the row's pay button pays this order
        tap(textView(rows, "立即支付")!!)
        // The pay screen must be started with this row's order number, not merely opened.
        assertEquals(unpaid, next(orders, ConfirmOrderPayActivity::class.java).intent.getStringExtra(ConfirmOrderPayActivity.parameter_order_no))
        // The tab strip comes from the list screen's OrderFragment. Tapping a tab by its label
        // switches the page that ordersPage then waits on.
        val tabs = (fragments(orders).first { it is OrderFragment } as OrderFragment).mMagicIndicator!!
        tap(textView(tabs, "已完成")!!)
        assertEquals(listOf(finished), ordersPage(orders, 4).first.data.map { it.orderNo })

        // nothing awaits booking: the empty page leads to the main screen's all-services tab
        tap(textView(tabs, "待预约")!!)
        // Page 2 has no orders, so ordersPage, which waits for a non-empty adapter, would never
        // finish; the fragment's view is read directly instead.
        val empty = (fragments(orders).first { it is OrderFragment } as OrderFragment).fragments[2].requireView()
        waitShown("empty page") { empty.findViewById<View>(R.id.btn_view_empty_order_list_place_an_order)?.isShown == true }
        tap(empty.findViewById(R.id.btn_view_empty_order_list_place_an_order))
        // Idling the main looper lets the tap's posted work run before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val intent = shadowOf(orders).nextStartedActivity
        assertEquals(UserMainActivity::class.java.name, intent.component!!.className)
        // Only the isGoDropIn extra, read with a false default, tells this start apart from any
        // other start of the main screen.
        assertTrue(intent.getBooleanExtra("isGoDropIn", false))
    }

    @Test
    fun allOrdersOpensAnOrderAndCancelsIt() {
        signIn()
        createOrder()
        val main = openMain()
        // allOrders already waits for the first row; the wait below checks the view holder again
        // just before the tap.
        val (orders, list) = allOrders(main)
        waitShown("order row") { list.findViewHolderForAdapterPosition(0) != null }
        tapRow(list, 0)
        val details = next(orders, OrderDetailsActivity::class.java)
        // the head counts down the 30 minutes left to pay
        val left = details.findViewById<TextView>(R.id.tv_view_list_item_order_details_head_des)
        // The pattern accepts 00:20:00 to 00:29:59. A full 00:30:00 before the first tick fails
        // it, so the wait keeps idling until the countdown has moved.
        waitShown("time left to pay") { left.text.matches(Regex("00:2\\d:\\d\\d")) }
        tapText(details, "取消订单")
        // Pending transactions are run so that the CommonDialog fragment can be found by its tag;
        // its right-hand button confirms the cancel.
        details.supportFragmentManager.executePendingTransactions()
        val dialog = details.supportFragmentManager.findFragmentByTag("CommonDialog") as DialogFragment
        tap(dialog.requireView().findViewById(R.id.btn_dialog_common_right))
        // Both halves are required: the cancel button gone and the 已取消 label shown.
        waitShown("cancelled") { textView(details.window.decorView, "取消订单") == null && textView(details.window.decorView, "已取消") != null }
        // The list screen behind the details screen is checked as well, so the cancel must reach
        // the list without reopening it.
        waitShown("listed as cancelled") { textView(list, "已取消") != null }
    }

    @Test
    fun finishedServiceIsConfirmedEvaluatedAndFoundUnderMyEvaluations() {
        signIn()
        val orderNo = createOrder()
        server.setOrderState(orderNo, 4) // paid, and the technician has done the service
        val main = openMain()
        // Entry 2 opens the list at page 3 (服务中) and then the details of its first order.
        val details = mineOrderDetails(main, 2) // 服务中
        // tapText waits for each label, so 评价 is tapped only once it is shown after the confirm.
        tapText(details, "确认完成")
        tapText(details, "评价")

        val evaluate = next(details, OrderEvaluateActivity::class.java)
        val stars = evaluate.findViewById<NiceRatingBar>(R.id.nrb_order_evaluate_shop_info_score)
        // The touch position depends on the bar's size, so it must be laid out first.
        waitShown("stars laid out") { stars.width > 0 }
        val now = SystemClock.uptimeMillis()
        // A down and an up at x = width − 1, centred vertically, land on the last star. The server
        // score read at the end must then be 5.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) // the fifth star
            stars.dispatchTouchEvent(MotionEvent.obtain(now, now, action, stars.width - 1f, stars.height / 2f, 0))
        evaluate.findViewById<EditText>(R.id.et_order_evaluate_shop).setText("很干净")
        evaluate.findViewById<EditText>(R.id.et_order_evaluate_staff).setText("师傅很专业")
        // the gallery is another app: what it picks comes back as this insert
        val picture = File.createTempFile("staff", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        (evaluate.findViewById<RecyclerView>(R.id.rv_order_evaluate_staff_image).adapter as GridImageAdapter).insertImage(picture.path)
        // Submitting finishes the screen; the wait below polls isFinishing rather than any server
        // answer.
        tap(evaluate.findViewById(R.id.btn_order_evaluate_submit))
        waitFor("evaluation sent") { evaluate.isFinishing }

        // 我的评价 in the mine tab's second grid
        val hot = main.findViewById<RecyclerView>(R.id.rv_user_mine_hot_recommend)
        // Position 1 of the mine tab's recommend grid is the 我的评价 entry. The main activity is
        // still the starter that next reads from.
        waitShown("mine grid") { hot.findViewHolderForAdapterPosition(1) != null }
        tapRow(hot, 1)
        val mine = next(main, MyEvaluateActivity::class.java)
        waitShown("evaluation listed") { textView(mine.window.decorView, "师傅很专业") != null }
        // The review text's parent is taken as the row, and that row's image list must hold
        // exactly the one inserted picture.
        val row = textView(mine.window.decorView, "师傅很专业")!!.parent as View
        assertEquals(1, row.findViewById<RecyclerView>(R.id.rv_list_item_my_evaluate_child_image).adapter!!.itemCount)
        // The score is read from the server's first comment, which confirms that the fifth star
        // was sent.
        assertEquals(5, post("order/commentPage", "memberId" to memberId).getAsJsonArray("data")[0].asJsonObject["score"].asInt)
        // The test fails if any screen showed the 订单不存在 toast during the run.
        assertFalse(ShadowToast.showedToast("订单不存在"))
    }

    /**
     * The details of a signed-in member's working order (paid, the technician at work) of [skuId] with technician
     * [businessId], opened from the mine tab's 服务中; [atWork] acts on the order on the server first.
     */
    private fun workingOrderDetails(skuId: Int, businessId: Int, atWork: (String) -> Unit = {}): OrderDetailsActivity {
        // Signs in here, so callers must not sign in themselves.
        signIn()
        val orderNo = post("v2/order/create", "memberId" to memberId, "skuList[0].skuId" to skuId, "skuList[0].quantity" to 1,
            "businessId" to businessId, "serviceDate" to "2099-01-01", "serviceTime" to "10:00").getAsJsonObject("data")["orderNo"].asString
        // State 3 is set before atWork runs, so any server action in atWork applies to a working
        // order. The screen then opens at entry 2, which is page 3.
        server.setOrderState(orderNo, 3)
        atWork(orderNo)
        val main = openMain()
        return mineOrderDetails(main, 2) // 服务中
    }

    @Test
    fun technicianIsCalledFromOrderDetails() {
        // Technician 201 on sku 1011; the expected number below, 13900000201, ends in this
        // businessId.
        val details = workingOrderDetails(1011, 201)
        // 进行中 is waited for because, as the trailing note says, the contact button can show before
        // the details have loaded.
        waitShown("details loaded") { textView(details.window.decorView, "进行中") != null } // the contact button shows before
        tap(textView(details.window.decorView, "联系服务人员")!!)
        // The dialog is found by its type and must have a view before its number is read.
        waitShown("privacy number") { fragments(details).any { it is CallPhoneDialogFragment && it.view != null } }
        val dialog = fragments(details).first { it is CallPhoneDialogFragment }.requireView()
        assertEquals("13900000201", dialog.findViewById<TextView>(R.id.tv_dialog_call_phone_number).text.toString())
    }

    @Test
    fun finishedOrderIsOrderedAgain() {
        signIn()
        // State 6 puts the order under entry 3, and the project screen opened by 再来一单 must get
        // parameter_project_id 101.
        server.setOrderState(createOrder(), 6) // done and evaluated
        val main = openMain()
        val details = mineOrderDetails(main, 3) // 已完成/评价
        tapText(details, "再来一单")
        val project = next(details, ServiceProjectDetailsAct::class.java)
        assertEquals(101, project.intent.getIntExtra("parameter_project_id", -1))
    }

    @Test
    fun technicianAddOnIsRefused() {
        // The add-on of item 2001, quantity 1, is proposed only after the order has reached state
        // 3.
        val details = workingOrderDetails(1041, 203) { server.proposeAddOn(it, 2001, 1) } // the technician asks to add a spray
        waitShown("add-on buttons") { textView(details.window.decorView, "拒绝加单") != null && textView(details.window.decorView, "确认加单") != null }
        tap(textView(details.window.decorView, "拒绝加单")!!)
        // The refuse dialog is registered under the literal tag "javaClass", so it is looked up by
        // that tag.
        waitShown("refuse dialog") { details.supportFragmentManager.findFragmentByTag("javaClass")?.view != null }
        tap(details.supportFragmentManager.findFragmentByTag("javaClass")!!.requireView().findViewById(R.id.btn_dialog_refuse_plus_order_confirm))
        // Only the disappearance of the refuse button is checked.
        waitShown("refused") { textView(details.window.decorView, "拒绝加单") == null }
    }

    @Test
    fun addOnGoodsAreBoughtDuringTheService() {
        val details = workingOrderDetails(1041, 203)
        // the button comes with the details; the goods it offers come after
        val offered = (OrderDetailsActivity::class.java.getDeclaredField("_httpProjectCommodityList\$delegate").apply { isAccessible = true }.get(details) as Lazy<*>).value as List<*>
        waitShown("add-on goods offered") { textView(details.window.decorView, "商品加购") != null && offered.isNotEmpty() }
        tap(textView(details.window.decorView, "商品加购")!!)
        waitShown("goods dialog") { fragments(details).any { it is PurchasedCommodityDialog && it.view != null } }
        val goods = fragments(details).first { it is PurchasedCommodityDialog }.requireView()
        val grid = goods.findViewById<RecyclerView>(R.id.rv_dialog_purchased_commodity)
        waitShown("goods listed") { grid.findViewHolderForAdapterPosition(0) != null }
        // Row 0 selects the good before the buy button is tapped.
        tapRow(grid, 0) // 空调除菌喷剂
        tap(goods.findViewById(R.id.btn_dialog_purchased_commodity_immediately_buy))
        val pay = next(details, ConfirmOrderPayActivity::class.java)
        // The pay screen must get 1500 as the amount and a non-empty parameter_last_order_plus_no
        // for the add-on order.
        assertEquals(1500, pay.intent.getIntExtra(ConfirmOrderPayActivity.parameter_order_pay_money, 0))
        assertTrue(pay.intent.getStringExtra("parameter_last_order_plus_no")!!.isNotEmpty())
    }

    @Test
    fun laundryIsReceivedBack() {
        signIn()
        // A default address is added first, and its addrId read back from address/list, because
        // the laundry order is created with that addrId.
        post("address/add", "memberId" to memberId, "realName" to "张三", "phone" to "13800000011", "provinceId" to "50", "provinceName" to "重庆市",
            "cityId" to "5001", "cityName" to "重庆市", "districtId" to "500112", "districtName" to "渝北区", "streetId" to "50011201",
            "streetName" to "龙溪街道", "addrDetail" to "1号", "lon" to 106.51, "lat" to 29.6, "defaultAddr" to 1)
        val addrId = post("address/list", "memberId" to memberId).getAsJsonArray("data")[0].asJsonObject["addrId"].asInt
        val orderNo = post("v2/order/create", "memberId" to memberId, "skuList[0].skuId" to 1091, "skuList[0].quantity" to 1, "addrId" to addrId)
            .getAsJsonObject("data")["orderNo"].asString
        server.setOrderState(orderNo, 5) // in the factory's quality check, which finds a stain
        server.setFactoryException(orderNo, 2, "鞋面有顽固污渍")
        val main = openMain()
        // Entry 2 opens the list, and page 3 is used directly so the same list screen can be
        // reused after the first details screen closes.
        val orders = mineOrderEntry(main, 2, OrderListActivity::class.java) // 服务中
        tapRow(ordersPage(orders, 3).second, 0)
        val checked = next(orders, OrderDetailsActivity::class.java)
        tapText(checked, "确认异常")
        // Polls the server until the order reaches state 6, the effect of the confirm, before the
        // order is moved on.
        waitFor("on to the service") { post("order/detail", "memberId" to memberId, "orderNo" to orderNo).getAsJsonObject("data")["state"].asInt == 6 }
        // The first details screen is closed and the row tapped again, so the details for state 9
        // come from a fresh screen.
        checked.finish()
        server.setOrderState(orderNo, 9) // washed and delivered back
        tapRow(ordersPage(orders, 3).second, 0)
        val details = next(orders, OrderDetailsActivity::class.java)
        tapText(details, "确认收件")
        details.supportFragmentManager.executePendingTransactions()
        // Right-hand button of the confirm dialog; the wait below then expects 确认收件 gone and 评价
        // shown.
        tap((details.supportFragmentManager.findFragmentByTag("CommonDialog") as DialogFragment).requireView().findViewById(R.id.btn_dialog_common_right))
        waitShown("received, to evaluate") { textView(details.window.decorView, "确认收件") == null && textView(details.window.decorView, "评价") != null }
    }
}
