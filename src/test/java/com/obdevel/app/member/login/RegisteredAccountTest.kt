/*
 * Drives the registration screen against the test server and checks the server's member record,
 * the stored user and the latest toast. The helper builds the screen, types a phone, taps the code
 * button and waits until the server has recorded a code for that phone before typing it back. Each
 * test then taps register and waits for the screen to finish, which is taken as success. Each test
 * uses its own phone number, so members and codes from one test never match another's.
 */
package com.obdevel.app.member.login

import android.view.View
import android.widget.EditText
import com.obdevel.app.member.R
import com.obdevel.app.member.SignInTest
import com.obdevel.baselib.api.LoginResultHelp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class RegisteredAccountTest : SignInTest() {

    /** The registration screen with [phone] and the code texted to it filled in. */
    private fun withCode(phone: String): RegisteredAccountActivity {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept text and taps.
        val screen = Robolectric.buildActivity(RegisteredAccountActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_registered_account_phone).setText(phone)
        tap(screen.findViewById(R.id.btn_registered_account_captcha_get))
        // The code is sent in the background, so reading it at once could give null and type
        // nothing into the code field.
        waitFor("the code texted") { server.lastSmsCode(phone) != null }
        screen.findViewById<EditText>(R.id.et_registered_account_captcha).setText(server.lastSmsCode(phone))
        return screen
    }

    @Test
    fun registersOnlyOnceTheAgreementIsChecked() {
        val phone = "13800000005"
        val screen = withCode(phone)

        tap(screen.findViewById(R.id.btn_registered_account))
        // The first tap, with the agreement unchecked, must only raise the prompt (matched by its
        // start) and create no member, which the server reports as -1.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先同意"))
        assertEquals(-1, server.memberId(phone))

        // Checking the agreement by its text label; the other test checks the same thing through
        // the mark image.
        screen.findViewById<View>(R.id.tv_registered_account_check_pact).performClick()
        tap(screen.findViewById(R.id.btn_registered_account))
        waitFor("registered") { screen.isFinishing }
        // The stored user must be the member the server has just created for this phone.
        assertEquals(server.memberId(phone), LoginResultHelp.getUser()?.memberId)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAgreeMarkChecksTheAgreementToo() {
        val screen = withCode("13800000007")
        tap(screen.findViewById(R.id.iv_registered_account_agree))
        tap(screen.findViewById(R.id.btn_registered_account))
        waitFor("registered") { screen.isFinishing }
    }

    @Test
    fun aRegisteredPhoneGetsNoCode() {
        val phone = "13800000006"
        // The phone is made a member first, so the code request must be refused.
        server.addMember(phone)
        val screen = Robolectric.buildActivity(RegisteredAccountActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_registered_account_phone).setText(phone)
        tap(screen.findViewById(R.id.btn_registered_account_captcha_get))
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "您的手机号已注册" }
        // A refused request leaves no code on the server for that phone.
        assertEquals(null, server.lastSmsCode(phone))
    }
}
