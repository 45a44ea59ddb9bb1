/*
 * Tests the wallet path of the order pay screen and the failure layout of the pay result screen.
 * openPay creates a real order on the test server and builds ConfirmOrderPayActivity with that
 * order's pack number, order number, amount and creation time. payByWallet waits for the wallet
 * row to be bound, taps pay and types the password into the password box. unpaid asks the server's
 * order page, filtered to state 0, whether the pack is still listed; that is how a test tells that
 * no payment went through.
 */
package com.obdevel.common.ui.pay

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.app.member.AppTest
import com.obdevel.common.R
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.common.dialogs.InputPayPasswordDialog
import com.obdevel.common.view.PayPasswordEditText
import com.obdevel.user.ui.order.OrderTestHelp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.robolectric.Robolectric

class ConfirmOrderPayActivityTest : AppTest() {

    /** Creates a 99.00 order on the stand-in and opens its pay screen. */
    private fun openPay(memberId: Int): Pair<ConfirmOrderPayActivity, String> {
        // Index 0 throws when the member has no address, so the order is always placed on the
        // first address the server lists.
        val addrId = post("/address/list", "memberId" to memberId)["data"].asJsonArray[0].asJsonObject["addrId"].asInt
        val created = post("/v2/order/create", "memberId" to memberId, "bizCode" to "NORMAL", "orderType" to 1,
            "addrId" to addrId, "skuList[0].skuId" to 1011, "skuList[0].quantity" to 1)["data"].asJsonObject
        val packNo = created["packNo"].asString
        val intent = Intent(app, ConfirmOrderPayActivity::class.java)
            .putExtra(ConfirmOrderPayActivity.parameter_pack_no, packNo)
            .putExtra(ConfirmOrderPayActivity.parameter_order_no, created["orderNo"].asString)
            .putExtra(ConfirmOrderPayActivity.parameter_order_pay_money, 9900)
            .putExtra(ConfirmOrderPayActivity.parameter_order_create_time, System.currentTimeMillis())
        return Robolectric.buildActivity(ConfirmOrderPayActivity::class.java, intent).setup().get() to packNo
    }

    private fun payByWallet(activity: ConfirmOrderPayActivity, password: String) {
        // The balance waited for matches the 20000 credited in the test, that is 200.00 in
        // hundredths. row lays the list out on every poll, so the wallet row at position 0 can
        // become bound between polls.
        waitFor("wallet balance") { row(activity, 0)?.findViewById<AppCompatTextView>(R.id.tv_list_item_choose_pay_des)?.text?.contains("200.00") == true }
        activity.findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).performClick()
        // The dialog fragment is added asynchronously, and its view is null until the view is
        // created, so waiting for a non-null view is needed before searching it.
        waitFor("password box") { activity.supportFragmentManager.fragments.filterIsInstance<InputPayPasswordDialog>().firstOrNull()?.view != null }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<InputPayPasswordDialog>().first()
        // No confirm button is tapped after this. The server's answer that the test waits for
        // follows from the typed text alone.
        dialog.requireView().findViewById<PayPasswordEditText>(R.id.et_input_pay_password).setText(password)
    }

    private fun row(activity: ConfirmOrderPayActivity, position: Int): android.view.View? {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_confirm_order_pay)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 3000)
        return rv.findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun unpaid(memberId: Int, packNo: String) =
        post("/order/page", "memberId" to memberId, "memberOrderState" to 0).toString().contains(packNo)

    @Test
    fun aWrongPayPasswordShowsTheServersMessage() {
        val id = OrderTestHelp.signIn(server)
        server.credit(id, 20000, 0)
        // The test types 654321 below, which differs from the "123456" given here, so the payment
        // must be refused.
        server.setPasswords(id, null, "123456")
        val (activity, packNo) = openPay(id)
        payByWallet(activity, "654321")
        waitFor("message") { ShadowToast.showedToast("支付密码错误") }
        // After the refusal the pack must still be listed among the member's unpaid orders.
        assertTrue(unpaid(id, packNo))
    }

    @Test
    fun payResultShowsFailureWithPayAgain() {
        // parameter_pay_type false selects the failure layout: the pay-again button shows and the
        // back-home button is gone.
        val intent = Intent(app, PayResultActivity::class.java).putExtra("parameter_pay_type", false)
        val activity = Robolectric.buildActivity(PayResultActivity::class.java, intent).setup().get()
        assertEquals(android.view.View.VISIBLE, activity.findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).visibility)
        assertEquals(android.view.View.GONE, activity.findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).visibility)
    }
}
