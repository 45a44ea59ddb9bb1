/*
 * Walks the two-step bank card binding and the unbinding from the card manager, checking each
 * outcome against the server's card list read by cards. The add form starts the verification
 * screen, and that screen starts BankListActivity. Because each activity is built by its own
 * controller, the bank picked there is handed back to the verification screen by hand through
 * receiveResult. A second test checks that a short card number is refused on the form before
 * anything is sent.
 */
package com.obdevel.user.bank

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.app.member.SignInTest
import com.obdevel.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BankCardTest : SignInTest() {

    /**
     * The phone number is fixed to the first test's member, so this helper only serves
     * addByTypingListAndDelete.
     */
    private fun cards() = post("/bankCard/list", "memberId" to server.memberId("13800000061")).toString()

    @Test
    fun addByTypingListAndDelete() {
        signUp("13800000061")
        // step one: holder and typed number
        val add = Robolectric.buildActivity(AddBankCardAct::class.java).setup().get()
        add.findViewById<TextView>(R.id.et_add_bank_card_real_name).text = "张三"
        // The number is typed with spaces, but the server's list is later checked for the digits
        // without them.
        add.findViewById<TextView>(R.id.et_add_bank_card_no).text = "6222 0000 1111 2222"
        add.findViewById<View>(R.id.btn_add_bank_card_next).performClick()
        val next = shadowOf(add).nextStartedActivity
        // step two: the bank from the bank list, then bind
        val verify = Robolectric.buildActivity(AddBankCardVerificationAct::class.java, next).setup().visible().get()
        assertEquals("6222 0000 1111 2222", verify.findViewById<TextView>(R.id.tv_add_bank_card_verification_no).text.toString())
        verify.findViewById<View>(R.id.tv_add_bank_card_verification_bank).performClick()
        val banks = Robolectric.buildActivity(BankListActivity::class.java, shadowOf(verify).nextStartedActivity).setup().visible().get()
        val list = banks.findViewById<RecyclerView>(R.id.rv_bank_list)
        waitFor("banks") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val picked = shadowOf(banks).resultIntent
        // receiveResult matches this intent against the one verify started, to find the request
        // code that onActivityResult receives.
        shadowOf(verify).receiveResult(Intent(verify, BankListActivity::class.java), Activity.RESULT_OK, picked)
        verify.findViewById<View>(R.id.btn_add_bank_card_verification_confirm).performClick()
        // The verification screen closing is the sign that binding succeeded; the server list is
        // checked right after.
        waitFor("card bound") { verify.isFinishing }
        assertTrue(cards().contains("6222000011112222"))

        // the manager lists it; 解绑 after the confirm removes it
        val manager = Robolectric.buildActivity(BankCardManagerAct::class.java).setup().visible().get()
        val rows = manager.findViewById<RecyclerView>(R.id.rv_bank_card_manager)
        // The row must be one holding the number view, so a placeholder shown before the list
        // loads does not pass.
        waitFor("card listed") { rows.childCount == 1 && rows.getChildAt(0).findViewById<TextView>(R.id.tv_list_item_bank_card_manager_no) != null }
        assertTrue(rows.getChildAt(0).findViewById<TextView>(R.id.tv_list_item_bank_card_manager_no).text.endsWith("2222"))
        rows.getChildAt(0).findViewById<View>(R.id.btn_list_item_bank_card_delete).performClick()
        waitFor("confirm") { manager.supportFragmentManager.fragments.any { it is CommonDialog } }
        // The cast to DialogFragment gives access to its dialog, and the button is looked up in
        // that dialog's window.
        val dialog = manager.supportFragmentManager.fragments.first { it is CommonDialog } as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.btn_dialog_common_right).performClick()
        waitFor("card deleted") { ShadowToast.getTextOfLatestToast() == "解绑成功" }
        assertEquals(false, cards().contains("6222000011112222"))
    }

    @Test
    fun wrongCardNumberIsRefusedOnTheForm() {
        signUp("13800000062")
        val add = Robolectric.buildActivity(AddBankCardAct::class.java).setup().get()
        add.findViewById<TextView>(R.id.et_add_bank_card_real_name).text = "张三"
        // A four-digit number is refused synchronously, so the toast can be asserted with no wait.
        add.findViewById<TextView>(R.id.et_add_bank_card_no).text = "1234"
        add.findViewById<View>(R.id.btn_add_bank_card_next).performClick()
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast())
    }
}
