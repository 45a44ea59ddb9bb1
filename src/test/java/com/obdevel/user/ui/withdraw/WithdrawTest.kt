/*
 * Robolectric tests of the withdraw screen, run for a leader whom leaderWithIncome sets up on the
 * test server. Each test builds this leader, opens the screen with open, which waits for the
 * balance and the card, and then acts through withdraw or the amount field. The tests cover the
 * hint and button for out-of-range amounts, a wrong pay password, a successful withdrawal seen in
 * the records screen and in the server's records, and the password dialog after the screen is
 * recreated.
 */
package com.obdevel.user.ui.withdraw

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obdevel.common.dialogs.InputPayPasswordDialog
import com.obdevel.app.member.SignInTest
import com.obdevel.user.R
import com.obdevel.user.ui.wallet.MyWithdrawListActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class WithdrawTest : SignInTest() {

    /** A leader with ¥100 withdrawable (10% of an invitee's ¥1000 order), pay password 123456 and one card. */
    private fun leaderWithIncome(): Int {
        val id = signUp("13800000071")
        server.makeLeader(id)
        server.settledInviteeOrder(id, "13800000072", 100000)
        server.setPasswords(id, null, "123456")
        // The card number ends in 3333, which open waits for.
        post("/bankCard/add", "memberId" to id, "realName" to "张三", "bankName" to "中国银行", "cardNo" to "6222000011113333")
        refreshUserInfo()
        return id
    }

    /**
     * The controller parameter lets a test keep the controller and recreate the same activity
     * later. Waiting for both texts means the server data has loaded before any input is made.
     */
    private fun open(controller: ActivityController<WithdrawActivity> = Robolectric.buildActivity(WithdrawActivity::class.java).setup().visible()): WithdrawActivity {
        val a = controller.get()
        waitFor("balance and card") {
            a.findViewById<TextView>(R.id.tv_withdraw_user_info_balance).text.contains("100.00") &&
                a.findViewById<TextView>(R.id.tv_withdraw_bank_card).text.contains("3333")
        }
        return a
    }

    /**
     * Nothing is clicked after the password is entered. The success and refusal tests rely on the
     * dialog acting once the text is set.
     */
    private fun withdraw(a: WithdrawActivity, yuan: String, password: String) {
        a.findViewById<TextView>(R.id.et_withdraw_money).text = yuan
        a.findViewById<View>(R.id.btn_withdraw).performClick()
        waitFor("pay password") { a.supportFragmentManager.fragments.any { it is InputPayPasswordDialog } }
        val d = a.supportFragmentManager.fragments.first { it is InputPayPasswordDialog } as DialogFragment
        d.dialog!!.findViewById<TextView>(R.id.et_input_pay_password).text = password
    }

    @Test
    fun amountAboveTheWithdrawableIsRefused() {
        leaderWithIncome()
        val a = open()
        // 100.01 is one cent above the 100.00 balance. The hint and button react as the text
        // changes, with no click needed.
        a.findViewById<TextView>(R.id.et_withdraw_money).text = "100.01"
        assertEquals("可提现金额不足", a.findViewById<TextView>(R.id.tv_withdraw_hint).text.toString())
        assertFalse(a.findViewById<View>(R.id.btn_withdraw).isEnabled)
        // 9 is below the 10 yuan minimum named in the hint.
        a.findViewById<TextView>(R.id.et_withdraw_money).text = "9"
        assertEquals("最低提现金额为10元", a.findViewById<TextView>(R.id.tv_withdraw_hint).text.toString())
    }

    @Test
    fun wrongPayPasswordShowsTheServersMessage() {
        leaderWithIncome()
        val a = open()
        withdraw(a, "50", "654321")
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        // A refusal leaves the screen open so the user can try again.
        assertFalse(a.isFinishing)
    }

    @Test
    fun withdrawalWithinTheBalanceAppearsInTheRecords() {
        leaderWithIncome()
        val a = open()
        withdraw(a, "19.99", "123456")
        waitFor("withdrawn") { a.isFinishing }
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        val records = Robolectric.buildActivity(MyWithdrawListActivity::class.java).setup().visible().get()
        val rv = records.findViewById<RecyclerView>(R.id.rv_my_draw_list_detail)
        waitFor("record") { rv.childCount > 0 && rv.adapter!!.itemCount > 0 }
        // Asks the server directly, so the check covers what was sent and not only what the list
        // shows.
        val sent = post("/distribution/withdrawRecord", "memberId" to server.memberId("13800000071")).getAsJsonArray("data")
        assertEquals(1, sent.size())
        // The amount must therefore be rounded to cents, not truncated, for the server to receive
        // 1999.
        assertEquals(1999, sent[0].asJsonObject["orderFee"].asInt) // 19.99 × 100 is 1998.999…
    }

    @Test
    fun thePasswordDialogClosesWhenItsScreenIsRecreated() {
        leaderWithIncome()
        val controller = Robolectric.buildActivity(WithdrawActivity::class.java).setup().visible()
        // An empty password is used so the dialog is still showing when recreation happens.
        withdraw(open(controller), "50", "")
        val again = controller.recreate().get()
        // Runs the restore transactions first, so a dialog brought back by recreation would
        // already be in the fragment list.
        again.supportFragmentManager.executePendingTransactions()
        // kept open, it would take the password and hand it to no one
        assertFalse(again.supportFragmentManager.fragments.any { it is InputPayPasswordDialog })
    }
}
