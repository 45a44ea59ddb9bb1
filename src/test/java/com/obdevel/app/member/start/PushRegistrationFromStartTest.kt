/*
 * Checks that the push registration id reaches the server through the app's real start and
 * sign-in. The app is launched from its package's launch intent, the first-start agreement is
 * accepted if shown, and then the test waits until the main screen is started. A member added on
 * the server then signs in through the phone and SMS code screens. The test ends by asking the
 * server which id it stored for that member.
 */
package com.obdevel.app.member.start

import android.app.Activity
import android.os.Looper
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.obdevel.app.member.R
import com.obdevel.app.member.login.LoginInputCaptchaActivity
import com.obdevel.app.member.login.LoginInputPhoneActivity
import com.obdevel.common.dialogs.AgreementDialogFragment
import com.obdevel.common.view.PayPasswordEditText
import com.obdevel.common.view.RightButtonEditText
import com.obdevel.user.ui.main.UserMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** From the start: the launched app registers for push (once the agreement is accepted); signing in sends that id to the server. */
class PushRegistrationFromStartTest : FromMainTest() {

    /**
     * Clears the id set for the test so later tests in the same run start without a registration
     * id.
     */
    @After
    fun noPushId() = JPushInterface.setRegistrationIDForTest(null)

    @Test
    fun launchThenSignInSendsThePushId() {
        // The id is set before launch so it is already in place when the app registers for push.
        JPushInterface.setRegistrationIDForTest("1a0018970a8b0c") // the id the push service gives this phone (a stand-in)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val welcome = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the splash
        // the agreement shows on a first start (its answer, cached by utilcode's SPUtils, outlives a test in the same run)
        var agreed = false
        waitFor("the main screen started") {
            // The agree button is clicked at most once, guarded by agreed. It appears only on a
            // first start in the run.
            if (!agreed) (welcome as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<AgreementDialogFragment>()
                .firstOrNull()?.view?.findViewById<View>(R.id.btn_dialog_agreement_agree)?.let { agreed = true; it.performClick() }
            // Drains every started intent on each poll and stops once one names UserMainActivity;
            // those intents are consumed.
            generateSequence { shadowOf(welcome).nextStartedActivity }.any { it.component?.className == UserMainActivity::class.java.name }
        }

        val phone = "13800000181"
        // The member exists on the server before sign-in, so the SMS login matches that member's
        // id.
        val memberId = server.addMember(phone)
        val main = mainOnMineTab()
        tap(main.findViewById(R.id.cl_user_mine_user_info))
        val input = next(main) as LoginInputPhoneActivity
        input.findViewById<RightButtonEditText>(R.id.et_login_input_phone).setText(phone)
        input.findViewById<View>(R.id.iv_login_input_phone_check_pact).performClick()
        tap(input.findViewById(R.id.btn_login_input_phone_captcha_get))
        val captcha = next(input) as LoginInputCaptchaActivity
        waitFor("the code texted") { server.lastSmsCode(phone) != null }
        captcha.findViewById<PayPasswordEditText>(R.id.et_input_login_input_captcha_phone).setText(server.lastSmsCode(phone))
        waitFor("signed in") { captcha.isFinishing }
        // The server stored exactly the id set before launch.
        assertEquals("1a0018970a8b0c", server.registrationId(memberId))
    }
}
