/*
 * Walks the member app's sign-in and registration screens from the signed-out mine tab, using the
 * test server to read the texted codes. The first test goes through the phone and code screens. It
 * sends one wrong code, waits for the server's message as a toast, then sends the texted code and
 * checks the member, the mine tab and the saved token. The second test registers a new phone and
 * cycles the main screen. It then reads the newcomer coupon names out of the dialog's list.
 */
package com.obdevel.app.member.start

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.login.RegisteredAccountActivity
import com.obdevel.user.activity.NewcomerSpreeDialogFragment
import com.obdevel.app.member.R
import com.obdevel.app.member.login.LoginInputCaptchaActivity
import com.obdevel.app.member.login.LoginInputPhoneActivity
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.view.PayPasswordEditText
import com.obdevel.common.view.RightButtonEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** From the start: the signed-out mine tab leads to sign-in, a wrong code shows the server's message, the texted code signs the member in. */
class SignInFromStartTest : FromMainTest() {

    @Test
    fun mineTabToSmsSignIn() {
        val phone = "13800000061"
        val memberId = server.addMember(phone)
        val main = mainOnMineTab()
        // Before sign-in the name label must show the signed-out text, which the last wait below
        // then expects to change.
        assertEquals("登录/注册", main.findViewById<TextView>(R.id.tv_mine_user_info_name).text.toString())
        tap(main.findViewById(R.id.cl_user_mine_user_info))
        val input = next(main) as LoginInputPhoneActivity
        input.findViewById<RightButtonEditText>(R.id.et_login_input_phone).setText(phone)
        // The agreement check is clicked before asking for a code, so the request is made with the
        // agreement accepted.
        input.findViewById<android.view.View>(R.id.iv_login_input_phone_check_pact).performClick()
        tap(input.findViewById(R.id.btn_login_input_phone_captcha_get))
        val captcha = next(input) as LoginInputCaptchaActivity
        waitFor("the code texted") { server.lastSmsCode(phone) != null }
        val code = captcha.findViewById<PayPasswordEditText>(R.id.et_input_login_input_captcha_phone)
        // Picks a wrong code that surely differs from the texted one: if the server texted 000000
        // the field gets 111111, otherwise it gets 000000.
        code.setText(if (server.lastSmsCode(phone) == "000000") "111111" else "000000")
        waitFor("the server's message") { ShadowToast.showedToast("验证码错误") }
        // The real code is typed into the same field, so the screen gets a second attempt after
        // the refused one.
        code.setText(server.lastSmsCode(phone))
        waitFor("signed in") { captcha.isFinishing }
        // The signed-in user must be the member the server created for this phone, not merely some
        // user.
        assertEquals(memberId, LoginResultHelp.getUser()?.memberId)
        waitFor("mine tab signed in") { main.findViewById<TextView>(R.id.tv_mine_user_info_name).text.toString() != "登录/注册" }
        assertTrue(token.isNotEmpty())
    }

    @Test
    fun aMemberRegisteredFromTheMineTabIsShownTheNewcomerCouponsBackOnTheMainScreen() {
        val phone = "13800000071"
        val main = mainOnMineTab()
        tap(main.findViewById(R.id.cl_user_mine_user_info))
        val input = next(main) as LoginInputPhoneActivity
        tap(input.findViewById(R.id.btn_login_input_phone_register))
        val register = next(input) as RegisteredAccountActivity
        register.findViewById<EditText>(R.id.et_registered_account_phone).setText(phone)
        tap(register.findViewById(R.id.btn_registered_account_captcha_get))
        waitFor("the code texted") { server.lastSmsCode(phone) != null }
        register.findViewById<EditText>(R.id.et_registered_account_captcha).setText(server.lastSmsCode(phone))
        register.findViewById<android.view.View>(R.id.tv_registered_account_check_pact).performClick()
        tap(register.findViewById(R.id.btn_registered_account))
        waitFor("registered") { register.isFinishing }

        // Pausing, stopping, restarting and resuming the main activity takes it through the same
        // lifecycle steps as returning to it, and after this the newcomer dialog is looked up
        // under its class name as the fragment tag.
        mainController.pause().stop().restart().resume()
        val tag = NewcomerSpreeDialogFragment::class.java.name
        waitFor("newcomer coupons") { main.supportFragmentManager.findFragmentByTag(tag) != null }
        val coupons = (main.supportFragmentManager.findFragmentByTag(tag) as NewcomerSpreeDialogFragment).requireView()
            .findViewById<RecyclerView>(R.id.rv_dialog_newcomer_spree)
        // The list is measured and laid out at a fixed 1080 by 2000 size so that RecyclerView
        // creates its child rows; without a layout pass childCount would be zero.
        coupons.measure(0, 0); coupons.layout(0, 0, 1080, 2000)
        // The two coupon names must appear in this order, one for each laid-out row.
        assertEquals(listOf("新人满100减20", "推拿立减10元"),
            (0 until coupons.childCount).map { coupons.getChildAt(it).findViewById<TextView>(R.id.tv_list_item_newcomer_spree_name).text.toString() })
    }
}
