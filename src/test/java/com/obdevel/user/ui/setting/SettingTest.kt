/*
 * Exercises the settings screens for a member signed up by SMS code. It covers sign-out, account
 * cancellation, setting and changing the login password and its local rules, reset by SMS code,
 * setting and changing the pay password, feedback and the fingerprint switch. signUp writes the
 * login state into preferences directly. start makes each screen the current activity before it is
 * created. Results are checked through the API, server records or toasts.
 */
package com.obdevel.user.ui.setting

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.user.R
import com.obdevel.user.ui.setting.pay.PaySettingActivity
import com.obdevel.user.ui.setting.pay.PaySettingNewPwdFragment
import com.obdevel.user.ui.setting.pay.PayVerifyCaptchaFragment
import com.obdevel.user.ui.setting.pay.PayVerifyExistPwdFragment
import com.obdevel.user.ui.setting.pay.PayVerifyOldPwdFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SettingTest : AppTest() {
    /**
     * Every test signs up this one number, so SMS codes are looked up by it.
     */
    private val phone = "13800001111"

    /**
     * This is a getter, so each use asks the factory for the service again.
     */
    private val api get() = RetrofitFactoryImp.instance.obtainRetrofitApiService(ApiPublicService::class.java)!!

    /** A new member registered by SMS code and signed in, as the register screen leaves it. */
    private fun signUp(): Int {
        // The code must be requested first so that lastSmsCode has one to return.
        api.getCaptcha(phone, "REGISTER").blockingFirst()
        val data = api.register(mapOf("phone" to phone, "smsCode" to server.lastSmsCode(phone))).blockingFirst().data!!
        // what the login presenters store (PreferenceUtils needs a current activity, so directly)
        prefs.edit().putString("token", data.token).putString("SP_CACHE_LOGIN_USER", GsonUtils.jsonToString(data.member!!)).commit()
        return data.member!!.memberId
    }

    /**
     * The token and the cached member are written and read back in this file.
     */
    private val prefs get() = app.getSharedPreferences("ChuMoSpFileName", Context.MODE_PRIVATE)

    /** The screen started; BaseApplication's lifecycle callbacks, which the preferences read, are not in the test app. */
    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls).also { ActivityManage.getInstance().setCurrentActivity(it.get()) }.setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Confirms the CommonDialog the screen shows. */
    private fun FragmentActivity.confirmDialog() {
        // The dialog may not exist right after the click, so it is looked up until found.
        waitFor("dialog") { findDialogRight(this) != null }
        findDialogRight(this)!!.performClick()
    }

    private fun findDialogRight(a: FragmentActivity): View? =
        a.supportFragmentManager.fragments.mapNotNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.findViewById<View>(R.id.btn_dialog_common_right) }.firstOrNull()

    /**
     * Only the response code is kept, and the tests expect 200 for a password that works.
     */
    private fun loginWith(password: String) = api.login(phone, password).blockingFirst().code

    @Test
    fun signOutClearsTokenAndMember() {
        signUp()
        val a = start(SettingUserActivity::class.java)
        a.click(R.id.btn_setting_user_logout)
        a.confirmDialog()
        waitFor("signed out") { !LoginResultHelp.isUserLogin() }
        // The token key is kept but emptied, so the result is that stored value and not the null
        // default.
        assertEquals("", prefs.getString("token", null))
        assertTrue(a.isFinishing)
    }

    @Test
    fun accountCancellationSignsOut() {
        val id = signUp()
        val a = start(AccountLogoutActivity::class.java)
        a.click(R.id.btn_account_logout_confirm)
        a.confirmDialog()
        waitFor("cancelled") { !LoginResultHelp.isUserLogin() }
        val userApi = RetrofitFactoryImp.instance.obtainRetrofitApiService(com.obdevel.user.api.ApiUserService::class.java)!!
        // After cancellation, the server answers user info for this id with 401.
        assertEquals(401, userApi.getUserInfo(id).blockingFirst().code)
    }

    @Test
    fun setThenChangeLoginPassword() {
        signUp()
        var a = start(SettingPasswordAct::class.java)
        // With no password yet, the old-password field is hidden, which also shows that user info
        // has loaded.
        waitFor("user info") { a.findViewById<View>(R.id.et_setting_password_old).visibility == View.GONE }
        a.type(R.id.et_setting_password_new, "abc12345")
        a.type(R.id.et_setting_password_confirm, "abc12345")
        a.click(R.id.btn_setting_password_confirm)
        waitFor("password set") { a.isFinishing }
        // A login with the new password returning 200 proves the password reached the server.
        assertEquals(200, loginWith("abc12345"))

        a = start(SettingPasswordAct::class.java)
        // A password now exists, so the screen asks for the old one.
        waitFor("old password asked") { a.findViewById<View>(R.id.et_setting_password_old).visibility == View.VISIBLE }
        a.type(R.id.et_setting_password_old, "wrong1234")
        a.type(R.id.et_setting_password_new, "xyz98765")
        a.type(R.id.et_setting_password_confirm, "xyz98765")
        a.click(R.id.btn_setting_password_confirm)
        // The wrong old password is refused by toast, and the screen stays open for a retry.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        // Only the old field is retyped, because the new and confirm fields keep their values.
        a.type(R.id.et_setting_password_old, "abc12345")
        a.click(R.id.btn_setting_password_confirm)
        waitFor("changed") { a.isFinishing }
        assertEquals(200, loginWith("xyz98765"))
    }

    @Test
    fun newPasswordRulesAreCheckedBeforeSending() {
        signUp()
        val a = start(SettingPasswordAct::class.java)
        a.type(R.id.et_setting_password_new, "12345678")
        a.type(R.id.et_setting_password_confirm, "12345678")
        a.click(R.id.btn_setting_password_confirm)
        // Asserted without waiting, because an all-digit password is refused on the screen before
        // any request is sent.
        assertEquals("密码必须包含数字与字母", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resetLoginPasswordBySmsCode() {
        val id = signUp()
        // Gives the member an existing login password so that the reset replaces one.
        server.setPasswords(id, "old12345", null)
        val a = start(SettingForgetPasswordAct::class.java)
        a.click(R.id.btn_setting_forget_password_send)
        waitFor("code sent") { server.lastSmsCode(phone) != null }
        // The code sent by the screen's own request is typed back in.
        a.type(R.id.et_setting_forget_password_captcha, server.lastSmsCode(phone))
        a.type(R.id.et_setting_forget_password_new, "new12345")
        a.type(R.id.et_setting_forget_password_confirm, "new12345")
        a.click(R.id.btn_setting_forget_password_confirm)
        waitFor("reset") { a.isFinishing }
        assertEquals(200, loginWith("new12345"))
    }

    @Test
    fun setPayPasswordThenChangeIt() {
        signUp()
        var a = start(PaySettingActivity::class.java) as FragmentActivity
        // Without a pay password, the flow starts at the SMS step.
        waitFor("captcha step") { a.supportFragmentManager.fragments.any { it is PayVerifyCaptchaFragment } }
        a.click(R.id.btn_pay_verify_captcha_send)
        waitFor("code sent") { server.lastSmsCode(phone) != null }
        a.type(R.id.et_pay_verify_captcha, server.lastSmsCode(phone))
        a.click(R.id.btn_pay_verify_captcha_next)
        waitFor("new password step") { a.supportFragmentManager.fragments.any { it is PaySettingNewPwdFragment } }
        a.type(R.id.et_pay_setting_new_pwd, "123456")
        a.type(R.id.et_pay_setting_new_pwd_confirm, "123456")
        a.click(R.id.btn_pay_setting_new_pwd_confirm)
        waitFor("pay password set") { a.isFinishing }

        a = start(PaySettingActivity::class.java) as FragmentActivity
        // Once a pay password is set, the flow opens on the existing-password step, which offers
        // the change.
        waitFor("exists hint") { a.supportFragmentManager.fragments.any { it is PayVerifyExistPwdFragment } }
        a.click(R.id.btn_pay_verify_exist_pwd_change)
        waitFor("old password step") { a.supportFragmentManager.fragments.any { it is PayVerifyOldPwdFragment } }
        a.type(R.id.et_pay_verify_old_pwd, "654321")
        a.click(R.id.btn_pay_verify_old_pwd_next)
        // 654321 differs from the password set above, so the old-password step refuses it.
        waitFor("wrong old refused") { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        a.type(R.id.et_pay_verify_old_pwd, "123456")
        a.click(R.id.btn_pay_verify_old_pwd_next)
        waitFor("new password step") { a.supportFragmentManager.fragments.any { it is PaySettingNewPwdFragment } }
        a.type(R.id.et_pay_setting_new_pwd, "111222")
        a.type(R.id.et_pay_setting_new_pwd_confirm, "111223")
        a.click(R.id.btn_pay_setting_new_pwd_confirm)
        // Mismatched entries are refused locally, so the toast is already there without a wait.
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast())
        a.type(R.id.et_pay_setting_new_pwd_confirm, "111222")
        a.click(R.id.btn_pay_setting_new_pwd_confirm)
        waitFor("changed") { a.isFinishing }
        val user = com.obdevel.user.api.ApiUserService::class.java
        val check = RetrofitFactoryImp.instance.obtainRetrofitApiService(user)!!
            .checkOldPayPassword(LoginResultHelp.getUser()!!.memberId, com.obdevel.common.utils.PayPasswordUtils.convertMD5("111222"))
        assertEquals(200, check.blockingFirst().code)
    }

    @Test
    fun feedbackPosts() {
        signUp()
        val a = start(UserFeedbackActivity::class.java)
        a.type(R.id.et_user_feedback_content, "预约时间希望更灵活")
        a.click(R.id.btn_user_feedback_submit)
        waitFor("sent") { a.isFinishing }
        // The server records the feedback as an event, and its content must equal the typed text.
        assertTrue(server.events().any { it["kind"] == "feedback" && it["content"] == "预约时间希望更灵活" })
    }

    @Test
    fun fingerprintStaysOffWithoutHardware() {
        signUp()
        val a = start(FingerprintManageAct::class.java)
        val login = a.findViewById<SwitchCompat>(R.id.sc_fingerprint_manage_login)
        // With no fingerprint hardware in the test, turning on the login switch is refused.
        login.performClick()
        waitFor("refused") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(login.isChecked)
        // Both the switch and the cached flag must stay off.
        assertFalse(SPUtils.getInstance("FingerprintCache").getBoolean("user_fingerprint_cache_is_login", false))
    }
}
