/*
 * Seeds a leader member with wallet and balance credit, a settled invitee order and a withdrawal.
 * It then walks the mine tab: the wallet's amounts, a WeChat top-up settled through billing and
 * the pay reply screen, the wallet statement, the leader's income row and the withdrawal's fee.
 * All seeding happens before the main screen opens, so each screen loads the seeded state on its
 * first request. Amounts go to the server in cents and come back as yuan text.
 */
package com.obdevel.user.start

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.wxapi.WXPayEntryActivity
import com.obdevel.user.R
import com.obdevel.user.ui.wallet.MyWalletUserActivity
import com.obdevel.user.ui.wallet.WalletDetailActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** From the mine tab: the wallet's balance and its statement; a leader's settled income and his withdrawal's fee. */
class WalletFromMainTest : FromMainTest() {

    @Test
    fun walletBalanceAndStatement() {
        val id = signUp("13800000294")
        // 12300 and 4500 cents show as 123.00 in the wallet and 45.00 in the balance.
        server.credit(id, 12300, 4500)
        server.makeLeader(id)
        server.settledInviteeOrder(id, "13800000295", 100000) // the leader's share: 100.00, settled
        // The third argument is the pay password that the withdrawal post below sends.
        server.setPasswords(id, null, "123456")
        // 5000 cents is 50.00, and the 1% fee checked at the end gives 0.50.
        post("distribution/withdrawCreate", "memberId" to id, "orderFee" to 5000, "payPassword" to "123456", "bankName" to "招商银行",
            "cardNo" to "6225880000001234", "realName" to "张三")
        refreshUserInfo()
        val main = openMain()
        val mine = mineTab(main)
        mine.requireView().findViewById<View>(R.id.cl_view_user_mine_money_wallet).performClick()
        val wallet = follow<MyWalletUserActivity>(main)
        waitFor("balance") { wallet.findViewById<TextView>(R.id.tv_my_wallet_user_wallet).text.toString() == "钱包：￥123.00" }
        assertEquals("余额：￥45.00", wallet.findViewById<TextView>(R.id.tv_my_wallet_user_balance).text.toString())

        // a WeChat top-up of 50.00 goes to WeChat (not installed here); paid, its reply brings the wallet up to date
        wallet.findViewById<EditText>(R.id.et_my_wallet_user_money).setText("50")
        wallet.findViewById<View>(R.id.tv_my_wallet_user_pay_wx).performClick()
        wallet.findViewById<View>(R.id.btn_my_wallet_user_top_up).performClick()
        // Both conditions are needed. The toast shows the app tried WeChat, and the billing entry
        // is the order to settle.
        waitFor("WeChat called") { ShadowToast.showedToast("您当前未安装微信") && server.awaitingBilling().isNotEmpty() }
        // single() also checks that the top-up made exactly one billing entry.
        assertTrue(server.markPaid(server.awaitingBilling().single()))
        // errCode 0 is the WeChat SDK's success code. After the reply screen is created with it,
        // the wallet must reach 123.00 plus 50.00, which is 173.00.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatReply(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create()
        waitFor("topped up") { wallet.findViewById<TextView>(R.id.tv_my_wallet_user_wallet).text.toString() == "钱包：￥173.00" }
        wallet.findViewById<View>(R.id.btn_my_wallet_user_detail).performClick()
        val detail = follow<WalletDetailActivity>(wallet)
        waitFor("statement") { (detail.findViewById<RecyclerView>(R.id.rv_wallet_detail).adapter?.itemCount ?: 0) > 0 }

        // a leader's income, from the mine tab's site grid
        backToMain()
        val site = mine.requireView().findViewById<RecyclerView>(R.id.rv_user_mine_site_recommend)
        // The wait needs both the visible grid and loaded items before the first cell is tapped.
        waitFor("site grid") { site.visibility == View.VISIBLE && (site.adapter?.itemCount ?: 0) > 0 }
        tapRow(site, 0) // 收入明细
        val balance = follow<com.obdevel.user.ui.wallet.MyBalanceActivity>(main)
        val income = balance.findViewById<RecyclerView>(R.id.rv_my_balance)
        waitFor("income listed") { (income.adapter?.itemCount ?: 0) > 1 } // the row and the list's foot
        // The settled share shows as signed income text.
        assertEquals("+100.00", laidOut(income).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_list_item_my_site_balance_money).text.toString())

        // 提现记录: the withdrawal's fee (1%) once
        balance.findViewById<View>(R.id.iv_list_item_my_site_balance_withdraw).performClick()
        val draws = follow<com.obdevel.user.ui.wallet.MyWithdrawListActivity>(balance).findViewById<RecyclerView>(R.id.rv_my_draw_list_detail)
        // The wait ends only when the first row is bound, so the next line can read its fee
        // directly.
        waitFor("withdrawal listed") { laidOut(draws).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_list_item_site_my_draw_brokerFee) != null }
        assertEquals("提现手续费：￥0.50", draws.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_list_item_site_my_draw_brokerFee).text.toString())
    }
}
