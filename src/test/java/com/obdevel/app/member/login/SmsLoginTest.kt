/*
 * Signs in by texted code through the two login screens and checks the stored user, the stored
 * profile, the token and the login-state event. The first test goes through the phone screen,
 * checks the agreement and requests the code, then builds the code screen with the phone as an
 * extra, as the phone screen would start it. Typing the full code is enough to sign in, and the
 * screen finishing marks success. The second test requests the code over HTTP and types a code
 * that cannot be the real one, so the screen must stay open and no token is stored.
 */
package com.obdevel.app.member.login

import android.content.Intent
import com.obdevel.app.member.R
import com.obdevel.app.member.SignInTest
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.view.PayPasswordEditText
import com.obdevel.common.view.RightButtonEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SmsLoginTest : SignInTest() {

    /**
     * Builds the code screen directly, with the phone in the "parameter_phone" extra, rather than
     * following the start from the phone screen.
     */
    private fun captchaScreen(phone: String) = Robolectric.buildActivity(LoginInputCaptchaActivity::class.java,
        Intent(app, LoginInputCaptchaActivity::class.java).putExtra("parameter_phone", phone)).setup().get()

    @Test
    fun signInWithTheTextedCode() {
        val phone = "13800000001"
        val memberId = server.addMember(phone)
        val input = Robolectric.buildActivity(LoginInputPhoneActivity::class.java).setup().get()
        input.findViewById<RightButtonEditText>(R.id.et_login_input_phone).setText(phone)
        input.findViewById<android.view.View>(R.id.iv_login_input_phone_check_pact).performClick()
        tap(input.findViewById(R.id.btn_login_input_phone_captcha_get))
        waitFor("the code texted") { server.lastSmsCode(phone) != null }

        // Collects every login-state event posted while the listener is registered.
        val events = mutableListOf<MemberLoginStateEvent>()
        val listener = object {
            @Subscribe
            fun on(e: MemberLoginStateEvent) { events += e }
        }
        // Registered before the code screen exists, so an event posted during sign-in is not
        // missed, and unregistered after the wait, so the listener does not stay on the shared bus
        // for later tests.
        EventBus.getDefault().register(listener)
        val captcha = captchaScreen(phone)
        // There is no tap after this: entering the whole code starts the sign-in.
        captcha.findViewById<PayPasswordEditText>(R.id.et_input_login_input_captcha_phone).setText(server.lastSmsCode(phone))
        waitFor("signed in") { captcha.isFinishing }
        EventBus.getDefault().unregister(listener)

        assertEquals(memberId, LoginResultHelp.getUser()?.memberId)
        assertEquals(phone, UserInfoResultHelp.getUser()?.phone)
        // The new token must be accepted by the server: an info call with it answers code 200.
        assertEquals(200, post("info", "token" to token)["code"].asInt)
        // At least one event must be a sign-in rather than a sign-out.
        assertTrue(events.any { !it.isLogout })
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val phone = "13800000002"
        server.addMember(phone)
        // Asks for the code over HTTP rather than through the phone screen, since only a code
        // needs to exist.
        post("sms/getCode", "phone" to phone, "type" to "LOGIN")
        // Picks a code that cannot be the real one: if the server issued 000000 the test types
        // 111111, otherwise it types 000000.
        val wrong = if (server.lastSmsCode(phone) == "000000") "111111" else "000000"
        val captcha = captchaScreen(phone)
        captcha.findViewById<PayPasswordEditText>(R.id.et_input_login_input_captcha_phone).setText(wrong)
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code leaves the screen open and stores no token.
        assertFalse(captcha.isFinishing)
        assertEquals("", token)
    }
}
