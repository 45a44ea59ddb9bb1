/*
 * Drives the member app's ordering flows under Robolectric against the test server reached through
 * post and server. The flows are booking a service with a sku, an add-on good, a second address, a
 * technician, a time and a coupon and paying from the wallet; checking out a two-line cart where
 * the wallet is too short and WeChat Pay is cancelled; and booking, then rebooking, an already
 * paid order from its details. Each test signs in its own phone number and seeds the server
 * (wallet, passwords, coupons, addresses, cart lines, paid orders) before opening any screen. It
 * then takes each started screen with next and checks both what the screens show and what the
 * server recorded afterwards. The private helpers read the wallet or an order back from the
 * server, find list rows and dialog views, and walk the view tree for texts and tappable views.
 */
package com.obdevel.app.member.start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.app.member.R
import com.obdevel.app.member.wxapi.WXPayEntryActivity
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.dialogs.InputPayPasswordDialog
import com.obdevel.common.ui.pay.ConfirmOrderPayActivity
import com.obdevel.common.ui.pay.PayResultActivity
import com.obdevel.common.view.PayPasswordEditText
import com.obdevel.user.api.AvailableAppointmentTimesBean
import com.obdevel.user.ui.coupon.dialog.ChooseConfirmOrderDiscountDialogFragment
import com.obdevel.user.dialog.ConfirmProjectDialogFragment
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.CarFragment
import com.obdevel.user.ui.message.MessageListAct
import com.obdevel.user.ui.order.CarCorfirmOrderActivity
import com.obdevel.user.ui.order.ConfirmOrderActivity
import com.obdevel.user.ui.order.OrderDetailsActivity
import com.obdevel.user.ui.service.ChooseServiceStaffActivity
import com.obdevel.user.ui.service.ChooseServiceTimeActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** From the main screen: book a service with a technician, a time and a coupon, pay from the wallet; check a cart out, too short a wallet refused, WeChat Pay unpaid, its coupon shown once on its orders once paid. */
class OrderFromStartTest : FromMainTest() {

    /**
     * Reads the member's wallet balance as the server reports it, in fen. For example, 50000 is
     * the 500.00 the pay screen shows, so it compares directly with the pay intent's amount.
     */
    private fun wallet(memberId: Int) = post("wallet/get", "memberId" to memberId).getAsJsonObject("data")["walletAmount"].asInt

    /**
     * Takes the row view at position from the laid-out list, or null while no view holder is bound
     * there. The waitFor conditions use that null to keep waiting until the list's data has
     * arrived.
     */
    private fun rowOf(list: RecyclerView, position: Int): View? = laidOut(list).findViewHolderForAdapterPosition(position)?.itemView

    /**
     * Searches only the activity's top-level fragments for the first one of type T and returns its
     * view. The result is null until that dialog fragment is added and has created its view, so
     * the call doubles as the condition for waiting on a dialog.
     */
    private inline fun <reified T> dialogView(a: FragmentActivity): View? =
        a.supportFragmentManager.fragments.firstOrNull { it is T }?.view

    /** The member's own set-up: [fen] in the wallet, a pay password, real name verified; then the main screen, on the mine tab. */
    private fun walletReady(id: Int, fen: Int): UserMainActivity {
        // The wallet is filled before the main screen is opened, so the pay screen later reads
        // this balance.
        server.credit(id, fen, 0)
        // 123456 is the pay password that the wallet payment later types into the password dialog.
        server.setPasswords(id, null, "123456")
        // Real-name verification runs through the server API. A certify id is requested, approved
        // on the server, and then its result is fetched so the member counts as verified.
        val certifyId = post("auth/getCertifyId", "memberId" to id).getAsJsonObject("data")["certifyId"].asString
        server.approveCertify(certifyId, "张三", "110101199001011234")
        post("auth/getResult", "memberId" to id, "certifyId" to certifyId)
        // Returns only once the app's cached user reports identifyState 1. Screens opened
        // afterwards then read the verified member rather than an earlier cached user.
        return mainOnMineTab().also { waitFor("user info") { UserInfoResultHelp.getUser()?.identifyState == 1 } }
    }

    /**
     * Books 2 units of air-conditioner cleaning plus one add-on good, to the second address. The
     * newcomer coupon's 20 off gives 164.00, so the total before any coupon is 184.00. The 8.5折
     * rate coupon replaces it and gives 184.00 × 0.85 = 156.40, which the pay screen carries as
     * 15640 fen and the wallet is charged.
     */
    @Test
    fun bookATechnicianAndTimeWithACouponThenPayFromTheWallet() {
        val phone = "13800001001"
        val id = signedIn(phone)
        address(id, phone)
        // Redeems the rate coupon that is later chosen as the third row of the coupon dialog.
        post("exchangeCoupon", "memberId" to id, "cdk" to "AIR85") // 空调清洗8.5折
        // A second address, told apart by its detail "2号". Choosing it can then be checked on the
        // confirm screen and in the server's order.
        post("address/add", "memberId" to id, "realName" to "李四", "phone" to phone, "addrDetail" to "2号", "lon" to 106.51, "lat" to 29.6)
        // 50000 fen, 500.00, is enough for the 156.40 order.
        val main = walletReady(id, 50000)

        val details = serviceFromHome(main, "空调清洗")
        waitFor("service details") { details.findViewById<TextView>(R.id.tv_view_service_project_details_content_project_info_name).text.isNotEmpty() }
        tap(details.findViewById(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation))
        waitFor("sku dialog") { dialogView<ConfirmProjectDialogFragment>(details) != null }
        val skus = dialogView<ConfirmProjectDialogFragment>(details)!!
        // The second child of the sku flow layout is the two-unit option. It is clicked directly,
        // because it is a chip inside the dialog rather than a row of a list.
        skus.findViewById<ViewGroup>(R.id.flow_dialog_confirm_project_sku).getChildAt(1).performClick() // 2台
        val goods = skus.findViewById<RecyclerView>(R.id.rv_dialog_confirm_project_sku_commodity)
        waitFor("add-on goods") { rowOf(goods, 0) != null }
        tap(rowOf(goods, 0)!!) // 空调除菌喷剂, ￥15
        tap(skus.findViewById(R.id.btn_dialog_confirm_project_sku_subscribe)) // 预约
        val confirm = next(details) as ConfirmOrderActivity
        waitFor("price rendered") { confirm.findViewById<TextView>(R.id.tv_view_confirm_order_project_price).text.isNotEmpty() }
        tap(confirm.findViewById(R.id.tv_view_confirm_order_address)) // the other address
        waitFor("addresses") { dialogView<ChooseConfirmOrderAddressDialogFragment>(confirm) != null }
        val addresses = dialogView<ChooseConfirmOrderAddressDialogFragment>(confirm)!!.findViewById<RecyclerView>(R.id.rv_choose_confirm_order_address_list)
        // The row index is looked up by the address detail rather than fixed, so the test does not
        // depend on the order in which the dialog lists the two addresses.
        @Suppress("UNCHECKED_CAST") val other = (addresses.adapter as BaseQuickAdapter<AddressManageListBean, *>).data.indexOfFirst { it.addrDetail == "2号" }
        tap(rowOf(addresses, other)!!)
        assertTrue(confirm.findViewById<TextView>(R.id.tv_view_confirm_order_address).text.contains("2号"))

        chooseTechnicianAndTime(confirm)

        // the newcomer coupon instead of the activity discount
        tap(confirm.findViewById(R.id.root_confirm_order_discount))
        // Coupons are picked by row position: 1 for the newcomer coupon and 2 for the rate coupon.
        // These indices therefore rest on the order in which the dialog lists the member's
        // coupons.
        waitFor("coupons") { dialogView<ChooseConfirmOrderDiscountDialogFragment>(confirm) != null }
        val coupons = dialogView<ChooseConfirmOrderDiscountDialogFragment>(confirm)!!.findViewById<RecyclerView>(R.id.rv_choose_confirm_order_discount_list)
        waitFor("the newcomer coupon offered") { rowOf(coupons, 1) != null }
        tap(rowOf(coupons, 1)!!) // 新人满100减20
        // 184.00 − 20.00 = 164.00.
        assertEquals("￥164.00", confirm.findViewById<TextView>(R.id.tv_view_confirm_order_money_actual_payment).text.toString())
        // then the rate coupon: 184.00 at 8.5折
        tap(confirm.findViewById(R.id.root_confirm_order_discount))
        // The dialog is found afresh after the second tap, so the rows searched belong to the
        // dialog now shown.
        waitFor("coupons again") { dialogView<ChooseConfirmOrderDiscountDialogFragment>(confirm) != null }
        val again = dialogView<ChooseConfirmOrderDiscountDialogFragment>(confirm)!!.findViewById<RecyclerView>(R.id.rv_choose_confirm_order_discount_list)
        waitFor("the rate coupon offered") { rowOf(again, 2) != null }
        tap(rowOf(again, 2)!!)
        // 184.00 × 0.85 = 156.40. The rate applies to the total before the newcomer coupon, since
        // the second choice replaces the first.
        assertEquals("￥156.40", confirm.findViewById<TextView>(R.id.tv_view_confirm_order_money_actual_payment).text.toString())

        tap(confirm.findViewById(R.id.btn_confirm_order_submit))
        val pay = next(confirm) as ConfirmOrderPayActivity
        // The amount passed to the pay screen is in fen: 156.40 becomes 15640. A missing extra
        // reads as the default 0 and fails the assertion.
        assertEquals(15640, pay.intent.getIntExtra(ConfirmOrderPayActivity.parameter_order_pay_money, 0))
        val ways = pay.findViewById<RecyclerView>(R.id.rv_confirm_order_pay)
        // Waiting for 500.00 in the wallet row's description makes sure the balance seeded by
        // walletReady has been fetched before the wallet is chosen.
        waitFor("wallet balance") { rowOf(ways, 0)?.findViewById<TextView>(R.id.tv_list_item_choose_pay_des)?.text?.contains("500.00") == true }
        tap(rowOf(ways, 0)!!) // 钱包
        tap(pay.findViewById(R.id.btn_confirm_order_pay_confirm_pay))
        waitFor("pay password") { dialogView<InputPayPasswordDialog>(pay) != null }
        // No confirm tap follows: entering the full password is what leads on to the result screen
        // here.
        dialogView<InputPayPasswordDialog>(pay)!!.findViewById<PayPasswordEditText>(R.id.et_input_pay_password).setText("123456")
        val result = next(pay) as PayResultActivity
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.btn_pay_result_user_success_back_home).visibility)
        // The wallet was charged exactly the discounted total, leaving 50000 − 15640 = 34360 fen.
        assertEquals(50000 - 15640, wallet(id)) // the good is in the order the server charged
        assertEquals("2号", order(id, pay.intent.getStringExtra(ConfirmOrderPayActivity.parameter_order_no)!!)["orderAddress"].asJsonObject["memberAddrDetail"].asString)
    }

    /**
     * Two cart lines (sku 1041 × 1 and sku 1011 × 2) go through checkout with the newcomer coupon.
     * The 10.00 wallet is refused without a password dialog, and a WeChat reply of −2 leaves the
     * orders unpaid. Once the server marks the cart's pack paid, the order list and the order
     * details show this order's share of the 20.00 coupon.
     */
    @Test
    fun aCartOfTwoLinesChecksOutTooLittleInTheWalletIsRefusedAndWeChatPayLeavesItUnpaid() {
        val phone = "13800001002"
        val id = signedIn(phone)
        address(id, phone)
        post("memberCart/add", "memberId" to id, "skuId" to 1041, "quantity" to 1)
        post("memberCart/add", "memberId" to id, "skuId" to 1011, "quantity" to 2)
        // 1000 fen, 10.00, is less than the cart's total of 287.00.
        val main = walletReady(id, 1000) // 10.00, short of the cart's total
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_car))
        val cart = main.supportFragmentManager.fragments.filterIsInstance<CarFragment>().first().requireView()
        val rows = cart.findViewById<RecyclerView>(R.id.rv_fragment_car_list)
        waitFor("two cart lines") { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        tap(cart.findViewById(R.id.tv_grid_item_car_foot_all)) // 全选
        tap(cart.findViewById(R.id.btn_grid_item_car_foot_sumbit)) // 结算
        val confirm = next(main) as CarCorfirmOrderActivity
        waitFor("cart order rendered") { (confirm.findViewById<RecyclerView>(R.id.rv_confirm_order_sku_list).adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        tap(confirm.findViewById(R.id.root_view_confirm_order_discount)) // the whole cart's coupon
        waitFor("coupons") { dialogView<ChooseConfirmOrderDiscountDialogFragment>(confirm) != null }
        val coupons = dialogView<ChooseConfirmOrderDiscountDialogFragment>(confirm)!!.findViewById<RecyclerView>(R.id.rv_choose_confirm_order_discount_list)
        waitFor("the newcomer coupon offered") { rowOf(coupons, 1) != null }
        tap(rowOf(coupons, 1)!!) // 新人满100减20
        tap(confirm.findViewById(R.id.iv_confirm_order_purchase_agreement_check_pact))
        tap(confirm.findViewById(R.id.btn_confirm_order_submit))
        val pay = next(confirm) as ConfirmOrderPayActivity
        // The cart's pack number identifies the payment for the whole cart. Billing is matched on
        // it and markPaid later settles it.
        val cartPackNo = pay.intent.getStringExtra("parameter_pack_no")!!
        // The pay screen also receives one pack number for each of the two cart orders.
        assertEquals(2, pay.intent.getStringArrayListExtra("parameter_is_cart_order_packNos")!!.size)

        val ways = pay.findViewById<RecyclerView>(R.id.rv_confirm_order_pay)
        waitFor("wallet balance") { rowOf(ways, 0)?.findViewById<TextView>(R.id.tv_list_item_choose_pay_des)?.text?.contains("10.00") == true }
        tap(pay.findViewById(R.id.btn_confirm_order_pay_confirm_pay)) // 钱包, chosen at first
        assertTrue(ShadowToast.showedToast("余额不足，请选择其他支付方式"))
        // Idling the main looper lets any queued dialog attach before the check, so a password
        // dialog shown late would still be caught.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("no pay password asked", null, dialogView<InputPayPasswordDialog>(pay))

        tap(rowOf(ways, 2)!!) // 微信支付
        tap(pay.findViewById(R.id.btn_confirm_order_pay_confirm_pay))
        // The WeChat reply is played only after billing has been asked for this pack, so the reply
        // follows the request it answers.
        waitFor("billing asked") { server.awaitingBilling().contains(cartPackNo) }
        // WeChat (its payment service is billing, which answers unpaid) hands its reply to the app
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatReply(WXPayEntryActivity::class.java, PayResp().apply { errCode = -2 })).create()
        val result = next(pay) as PayResultActivity
        assertEquals("支付失败", result.findViewById<TextView>(R.id.tv_pay_result_user_label).text.toString())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.btn_pay_result_user_failure_pay_again).visibility)
        assertEquals(1000, wallet(id))
        // The server's unpaid filter, memberOrderState 0, still lists the cart's pack number after
        // the cancelled payment.
        assertTrue("the cart's orders stay unpaid", post("order/page", "memberId" to id, "memberOrderState" to 0).toString().contains(cartPackNo))

        // paid later (billing's own word): the mine tab's orders show each order's share of the cart's coupon (20.00 off 287.00) once
        assertTrue(server.markPaid(cartPackNo))
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_mine))
        tap(main.findViewById(R.id.btn_user_mine_all_order))
        val orders = next(main)
        // Collects the text of every TextView under v, depth first. A view that is neither a
        // TextView nor a ViewGroup gives an empty list.
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        // Each poll advances the main clock by 50 ms so the order list can load. The expected
        // share is 20.00 × 89.00 / 287.00 = 6.2020…, shown as 6.20, which is why only the prefix
        // "6.2" is matched. The other order's share would be 20.00 − 6.20 = 13.80 of 198.00.
        waitFor("the cart's orders listed") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); texts(orders.window.decorView).any { it.startsWith("总价￥89.00，优惠￥6.2") } }
        // and so do its details, as the coupon's
        fun find(v: View): View? = if (v is TextView && v.text.startsWith("总价￥89.00")) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Finds the price line of the 89.00 order and climbs to its nearest ancestor with a click
        // listener, which is the order row that opens the details.
        var row = find(orders.window.decorView)!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        tap(row)
        val details = next(orders)
        val money = details.findViewById<RecyclerView>(R.id.rv_order_details)
        var p = 0
        // The details list binds only rows in its viewport, so each poll scrolls to the next
        // position, cycling with p % itemCount, until the coupon label and the −￥6.2 amount have
        // both been rendered.
        waitFor("the share as the coupon's") { money.scrollToPosition(p++ % money.adapter!!.itemCount); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); texts(details.window.decorView).let { "优惠券抵扣" in it && it.any { t -> t.startsWith("-￥6.2") } } }
    }

    /** The confirm screen's technician row: tomorrow (today's periods may be past), its first free period and technician. */
    private fun chooseTechnicianAndTime(confirm: ConfirmOrderActivity) {
        tap(confirm.findViewById(R.id.root_view_confirm_order_project_service_staff))
        // askedBy gives the intent the confirm screen started for a result. Robolectric only
        // records started activities, so the staff screen is built from that intent by hand, and
        // its result is handed back with receiveResult at the end.
        val asked = askedBy(confirm)
        val staff = Robolectric.buildActivity(ChooseServiceStaffActivity::class.java, asked.intent).setup().get()
        val times = staff.findViewById<RecyclerView>(R.id.rv_choose_service_staff_time)
        val periods = periodsOfDay(staff.findViewById(R.id.magic_indicator_choose_service_staff_date), times, 1)
        // Picks the first period of tomorrow whose state is 1. If there is none, indexOfFirst
        // gives −1, rowOf returns null and the !! fails the test.
        tap(rowOf(times, periods.indexOfFirst { it.state == 1 })!!)
        val techs = staff.findViewById<RecyclerView>(R.id.rv_choose_service_staff_tech)
        waitFor("technicians free then") { rowOf(techs, 0) != null }
        tap(rowOf(techs, 0)!!)
        tap(staff.findViewById(R.id.btn_choose_service_staff_confirm))
        assertTrue(staff.isFinishing)
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(staff).resultCode, shadowOf(staff).resultIntent)
    }

    /** The message tab's 订单助手: its latest message opens the order it links to. */
    private fun orderFromMessages(main: UserMainActivity): OrderDetailsActivity {
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_order))
        tap(main.findViewById(R.id.cl_message_manager_order))
        val messages = next(main) as MessageListAct
        val list = messages.findViewById<RecyclerView>(R.id.rv_message_list_user)
        // the list may load again on resume, which drops a tap on a row it replaces: such a tap is repeated
        waitFor("an order message opened") {
            // The first row is tapped only once the adapter has data. Tapping on every poll
            // repeats a tap that a reload swallowed.
            if ((list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty()) rowOf(list, 0)?.let { tap(it) }
            shadowOf(Looper.getMainLooper()).idle()
            // peekNextStartedActivity leaves the started intent in place, so next(messages) can
            // still take it.
            shadowOf(messages).peekNextStartedActivity() != null
        }
        return next(messages) as OrderDetailsActivity
    }

    /** The tappable view that shows [text] on [a]'s screen. */
    private fun button(a: Activity, text: String): View? {
        // Matches only shown TextViews whose whole text equals text, so hidden buttons with the
        // same label are skipped.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(a.window.decorView) ?: return null
        // Climbs to the first ancestor with a click listener. Without one, it stops at the topmost
        // View parent and returns that.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        return v
    }

    private fun order(memberId: Int, orderNo: String) = post("order/detail", "memberId" to memberId, "orderNo" to orderNo).getAsJsonObject("data")

    /** A paid order of the air-conditioner service with no time yet (its billing marked paid by the test); returns its orderNo. */
    private fun paidOrder(memberId: Int, addrId: Int): String {
        // Creates the order directly through the API for sku 1041 × 1 at the given address. The
        // response data carries both the packNo used to mark it paid and the orderNo returned.
        val created = post("v2/order/create", "memberId" to memberId, "bizCode" to "NORMAL", "orderType" to 1, "addrId" to addrId,
            "skuList[0].skuId" to 1041, "skuList[0].quantity" to 1).getAsJsonObject("data")
        assertTrue(server.markPaid(created["packNo"].asString))
        return created["orderNo"].asString
    }

    @Test
    fun aPaidOrderIsBookedFromItsDetails() {
        val phone = "13800001003"
        val id = signedIn(phone)
        // address returns the id of the address it adds, which paidOrder puts on the order.
        val orderNo = paidOrder(id, address(id, phone))
        val details = orderFromMessages(mainOnMineTab())
        waitFor("预约服务") { button(details, "预约服务") != null }
        tap(button(details, "预约服务")!!)
        val confirm = next(details) as ConfirmOrderActivity
        waitFor("rendered") { confirm.findViewById<TextView>(R.id.tv_view_confirm_order_project_price).text.isNotEmpty() }
        chooseTechnicianAndTime(confirm)
        tap(confirm.findViewById(R.id.btn_confirm_order_submit))
        // After booking, the server reports the order's state as 1.
        waitFor("booked") { order(id, orderNo)["state"].asInt == 1 }
        assertTrue(ShadowToast.showedToast("预约成功"))
    }

    @Test
    fun aBookedTimeIsChangedFromItsDetails() {
        val phone = "13800001004"
        val id = signedIn(phone)
        val orderNo = paidOrder(id, address(id, phone))
        // Tomorrow is now plus 86 400 000 ms (24 hours), formatted yyyy-MM-dd in the default
        // locale, the same form as the order's serviceDate.
        val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis() + 86_400_000L))
        post("order/reserve", "memberId" to id, "orderNo" to orderNo, "serviceDate" to tomorrow, "serviceTime" to "10:00", "businessId" to 203)
        server.setOrderState(orderNo, 2) // the technician accepted
        val details = orderFromMessages(mainOnMineTab())
        waitFor("改约时间") { button(details, "改约时间") != null }
        tap(button(details, "改约时间")!!)
        val asked = askedBy(details)
        val time = Robolectric.buildActivity(ChooseServiceTimeActivity::class.java, asked.intent).setup().get()
        val slots = time.findViewById<RecyclerView>(R.id.rv_choose_service_time)
        // Index 0 of the date indicator is today and 1 is tomorrow, so 2 is the day after
        // tomorrow. A period there can never fall on the date reserved above, which the
        // assertNotEquals relies on.
        val periods = periodsOfDay(time.findViewById(R.id.magic_indicator_choose_service_time_date), slots, 2)
        tap(rowOf(slots, periods.indexOfFirst { it.state != 0 })!!)
        tap(time.findViewById(R.id.btn_choose_service_time_confirm))
        shadowOf(details).receiveResult(asked.intent, shadowOf(time).resultCode, shadowOf(time).resultIntent)
        // The server counts the member's time changes, and a single change makes it 1.
        waitFor("time changed") { order(id, orderNo)["memServiceTimeChangeNum"].asInt == 1 }
        assertNotEquals(tomorrow, order(id, orderNo)["serviceDate"].asString)
        // Sleeping lets the order requests made after the change be answered. Idling then runs
        // their callbacks, so an error toast would already be shown when it is checked.
        Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle() // the answers to the orders fetched again on the change
        assertFalse(ShadowToast.showedToast("订单不存在"))
    }
}
