/*
 * Robolectric tests of the password login screen. A wrong password leaves the screen open, with
 * the server's message as a toast. The right one finishes the screen and caches the member. A
 * password with digits only is refused on the device. Each run ticks the agreement box before
 * tapping login, and taps go through tap to pass FastClickUtil's 500 ms window.
 */
package com.obdevel.app.member.login

import android.view.View
import com.obdevel.app.member.R
import com.obdevel.app.member.SignInTest
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.view.RightButtonEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class PasswordLoginTest : SignInTest() {

    @Test
    fun wrongPasswordShowsTheServersMessageThenTheRightOneSignsIn() {
        val phone = "13800000003"
        val memberId = server.addMember(phone)
        // abc12345 is the password the second attempt signs in with.
        server.setPasswords(memberId, "abc12345", "123456")
        val screen = Robolectric.buildActivity(LoginInputPasswordActivity::class.java).setup().get()
        screen.findViewById<RightButtonEditText>(R.id.et_login_input_password_account).setText(phone)
        screen.findViewById<View>(R.id.tv_login_input_password_check_pact).performClick()
        val password = screen.findViewById<RightButtonEditText>(R.id.et_login_input_password)

        password.setText("abc12399")
        tap(screen.findViewById(R.id.btn_login_input_password_login))
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        // The screen stays open after the error, so the retry reuses it.
        assertFalse(screen.isFinishing)

        password.setText("abc12345")
        tap(screen.findViewById(R.id.btn_login_input_password_login))
        waitFor("signed in") { screen.isFinishing }
        assertEquals(memberId, LoginResultHelp.getUser()?.memberId)
    }

    @Test
    fun aPasswordWithoutLettersIsRefusedBeforeAnyRequest() {
        val screen = Robolectric.buildActivity(LoginInputPasswordActivity::class.java).setup().get()
        screen.findViewById<RightButtonEditText>(R.id.et_login_input_password_account).setText("13800000004")
        screen.findViewById<View>(R.id.tv_login_input_password_check_pact).performClick()
        screen.findViewById<RightButtonEditText>(R.id.et_login_input_password).setText("12345678")
        tap(screen.findViewById(R.id.btn_login_input_password_login))
        // Checked right after the tap, without waitFor, because the refusal happens on the device
        // before any request.
        assertEquals("密码必须包含数字与字母", ShadowToast.getTextOfLatestToast())
    }
}
