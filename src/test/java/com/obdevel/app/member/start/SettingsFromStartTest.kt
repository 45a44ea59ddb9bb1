/*
 * Drives a signed-in member from the main screen's mine tab into settings, sets a login password
 * and signs out, all through the real screens. The password is then checked by a direct server
 * call, so the test proves the screen saved it and does not only trust the screen's own result.
 * Sign-out passes through a confirmation dialog. The test only ends once both the stored login
 * state and the mine tab's name label show the member as signed out.
 */
package com.obdevel.app.member.start

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.user.R
import com.obdevel.user.ui.setting.SettingPasswordAct
import com.obdevel.user.ui.setting.SettingUserActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** From the start: mine tab → settings → set a login password that signs in; then sign out. */
class SettingsFromStartTest : FromMainTest() {

    @Test
    fun settingsSetPasswordThenSignOut() {
        val phone = "13800000151"
        signedIn(phone)
        val main = mainOnMineTab()
        // Each next(...) result is cast to the screen the tap should have opened, so a different
        // activity fails the test right there with a ClassCastException.
        tap(main.findViewById(R.id.btn_user_mine_setting_up))
        val settings = next(main) as SettingUserActivity
        tap(settings.findViewById(R.id.tv_setting_user_password))
        val pwd = next(settings) as SettingPasswordAct
        // The old-password field being hidden is the condition labelled "user info", so the new
        // and confirm fields are filled only after it holds.
        waitFor("user info") { pwd.findViewById<View>(R.id.et_setting_password_old).visibility == View.GONE }
        pwd.findViewById<EditText>(R.id.et_setting_password_new).setText("abc12345")
        pwd.findViewById<EditText>(R.id.et_setting_password_confirm).setText("abc12345")
        tap(pwd.findViewById(R.id.btn_setting_password_confirm))
        waitFor("password set") { pwd.isFinishing }
        // A code of 200 from passwordLogin with the new phone and password shows the password
        // reached the server.
        assertEquals(200, post("passwordLogin", "phone" to phone, "password" to "abc12345")["code"].asInt)

        // The settings activity is still alive here, because only the password screen finished
        // above.
        tap(settings.findViewById(R.id.btn_setting_user_logout))
        waitFor("dialog") { dialogRight(settings) != null }
        dialogRight(settings)!!.performClick()
        waitFor("signed out") { !LoginResultHelp.isUserLogin() }
        // The label is compared with the same signed-out text the sign-in test expects before
        // anyone signs in.
        waitFor("signed-out mine tab") { main.findViewById<TextView>(R.id.tv_mine_user_info_name).text.toString() == "登录/注册" }
    }

    /**
     * Scans the activity's fragments for a DialogFragment whose dialog holds the common right
     * button and returns the first match, or null while no such dialog is showing yet; the waitFor
     * above polls it for that reason.
     */
    private fun dialogRight(a: FragmentActivity): View? =
        a.supportFragmentManager.fragments.mapNotNull { (it as? DialogFragment)?.dialog?.findViewById<View>(R.id.btn_dialog_common_right) }.firstOrNull()
}
