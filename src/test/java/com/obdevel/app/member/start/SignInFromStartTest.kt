package com.obdevel.app.member.start

import android.widget.TextView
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

/** Issue 6 from the start: the signed-out mine tab leads to sign-in, a wrong code shows the server's message, the texted code signs the member in. */
class SignInFromStartTest : FromMainTest() {

    @Test
    fun mineTabToSmsSignIn() {
        val phone = "13800000061"
        val memberId = server.addMember(phone)
        val main = mainOnMineTab()
        assertEquals("登录/注册", main.findViewById<TextView>(R.id.tv_mine_user_info_name).text.toString())
        tap(main.findViewById(R.id.cl_user_mine_user_info))
        val input = next(main) as LoginInputPhoneActivity
        input.findViewById<RightButtonEditText>(R.id.et_login_input_phone).setText(phone)
        input.findViewById<android.view.View>(R.id.iv_login_input_phone_check_pact).performClick()
        tap(input.findViewById(R.id.btn_login_input_phone_captcha_get))
        val captcha = next(input) as LoginInputCaptchaActivity
        waitFor("the code texted") { server.lastSmsCode(phone) != null }
        val code = captcha.findViewById<PayPasswordEditText>(R.id.et_input_login_input_captcha_phone)
        code.setText(if (server.lastSmsCode(phone) == "000000") "111111" else "000000")
        waitFor("the server's message") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        code.setText(server.lastSmsCode(phone))
        waitFor("signed in") { captcha.isFinishing }
        assertEquals(memberId, LoginResultHelp.getUser()?.memberId)
        waitFor("mine tab signed in") { main.findViewById<TextView>(R.id.tv_mine_user_info_name).text.toString() != "登录/注册" }
        assertTrue(token.isNotEmpty())
    }
}
