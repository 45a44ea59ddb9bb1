/*
 * Drives the mine tab from start to finish. It opens the VIP screen, picks a level, pays its order
 * through billing and refreshes the tab until the level name shows. It then picks a higher level
 * and checks the upgrade order's billed amount, and finally redeems a coupon code twice. Each
 * screen is reached with follow from the one before it. Most steps wait on server or view state,
 * but the level taps are followed by fixed pauses.
 */
package com.obdevel.user.start

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.common.ui.pay.adapter.ChoosePayAdapter
import com.obdevel.user.R
import com.obdevel.user.ui.coupon.CouponActivity
import com.obdevel.user.ui.vip.OpenVipActivity
import com.obdevel.user.ui.vip.pay.PayVipOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** From the mine tab: a VIP level to its payment and the level shown once paid, then an upgrade charged the difference; a code redeemed once. */
class VipAndCouponsFromMainTest : FromMainTest() {

    @Test
    fun vipLevelToPaymentThenRedeemACode() {
        // The returned member id is needed later, when the upgrade order is billed by a direct
        // post.
        val id = signUp("13800000293")
        val main = openMain()
        val mine = mineTab(main)
        mine.requireView().findViewById<View>(R.id.include_mine_vip).performClick()
        val vip = follow<OpenVipActivity>(main)
        // The rights list fills only after the levels load, so an empty adapter means the level
        // buttons are not ready yet.
        waitFor("levels and rights") { (vip.findViewById<RecyclerView>(R.id.rv_open_vip_rights).adapter?.itemCount ?: 0) > 0 }
        vip.findViewById<View>(R.id.btn_open_vip_choose_vip_level_2).performClick()
        // The confirm button is read or tapped only after this pause that follows the level tap.
        // The upgrade check below relies on the button text having caught up with the chosen
        // level.
        Thread.sleep(510)
        vip.findViewById<View>(R.id.btn_open_vip_confirm).performClick()
        var pay: PayVipOrderActivity? = null
        // follow is retried inside runCatching until a call returns without throwing, because the
        // payment screen may appear some time after the confirm tap.
        waitFor("payment screen") { runCatching { pay = follow(vip) }.isSuccess }
        // This order number is how the billing queue and markPaid identify the order that the
        // screen just made.
        val orderNo = pay!!.intent.getStringExtra("parameter_order_no")!!
        // its four pay ways are listed; WeChat is chosen and the order goes to billing, which answers unpaid
        val ways = pay!!.findViewById<RecyclerView>(R.id.rv_pay_vip_order)
        val names = (ways.adapter as ChoosePayAdapter).data.map { it.name }
        // The exact order matters, because the WeChat row is tapped by its index in this list.
        assertEquals(listOf("钱包支付", "余额支付", "支付宝支付", "微信支付"), names)
        tapRow(ways, names.indexOf("微信支付"))
        pay!!.findViewById<View>(R.id.btn_pay_vip_order_confirm_pay).performClick()
        waitFor("WeChat asked") { server.awaitingBilling().contains(orderNo) }
        // The billing side settles the order. The app learns of it only through the user info
        // refresh and the tab refresh that follow.
        assertTrue(server.markPaid(orderNo))
        refreshUserInfo()
        backToMain()
        // the user pulls the mine tab down to refresh it
        val srl = mine.requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_user_mine)
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(srl) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Calling the layout's private listener through reflection runs the refresh that a pull
        // gesture would, without any touch events. The level name arrives later, so the wait
        // checks for non-blank text.
        waitFor("level on the mine tab") { mine.requireView().findViewById<TextView>(R.id.tv_mine_user_info_vip_name)?.text?.isNotBlank() == true }

        // an upgrade to the highest level is charged the difference the screen shows
        mine.requireView().findViewById<View>(R.id.include_mine_vip).performClick()
        val upgrade = follow<OpenVipActivity>(main)
        waitFor("levels again") { (upgrade.findViewById<RecyclerView>(R.id.rv_open_vip_rights).adapter?.itemCount ?: 0) > 0 }
        upgrade.findViewById<View>(R.id.btn_open_vip_choose_vip_level_3).performClick()
        Thread.sleep(510)
        // With the first level already paid, the screen prices the top level as a difference,
        // shown here as 200.00. The billed amount below must match it.
        assertEquals("确认协议并立即以200.00元升级", upgrade.findViewById<TextView>(R.id.btn_open_vip_confirm).text.toString())
        upgrade.findViewById<View>(R.id.btn_open_vip_confirm).performClick()
        var upgradePay: PayVipOrderActivity? = null
        waitFor("upgrade payment screen") { runCatching { upgradePay = follow(upgrade) }.isSuccess }
        // The upgrade order is billed by posting to the pay endpoint directly. The reply's data
        // string must carry the same 200.00 total.
        val billed = post("order/member/pay", "memberId" to id, "orderNo" to upgradePay!!.intent.getStringExtra("parameter_order_no")!!, "payType" to 1)
        assertTrue(billed["data"].asString.contains("total_amount=200.00"))

        mine.requireView().findViewById<View>(R.id.cl_view_user_mine_money_coupon).performClick()
        val coupons = follow<CouponActivity>(main)
        editIn(coupons.findViewById(R.id.et_coupon)).setText("SAVE50")
        // The first tap redeems the code and reloads the list. The same code stays in the field
        // for the second tap.
        coupons.findViewById<View>(R.id.btn_coupon_sure).performClick()
        val rv = coupons.findViewById<RecyclerView>(R.id.rv_coupon)
        waitFor("the coupon listed") { (rv.adapter?.itemCount ?: 0) > 0 }
        coupons.findViewById<View>(R.id.btn_coupon_sure).performClick()
        // A second redemption of the same code is refused with a toast, and no coupon is added.
        waitFor("refused") { ShadowToast.showedToast("兑换码已使用") }
    }
}
