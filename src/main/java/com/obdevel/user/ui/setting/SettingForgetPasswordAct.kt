/*
 * Resets the login password with an SMS code for the logged-in member. It shows that member's
 * phone, and its two buttons hand off to SettingPasswordPresenter: one asks for a code, the other
 * runs the check-code-then-set-password chain. The presenter reads input back through the getters
 * here and reports through onGetCaptchaSuccess and onSettingPasswordSuccess, so the activity only
 * supplies field text and shows toasts.
 */
package com.obdevel.user.ui.setting

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.user.R
import com.obdevel.user.ui.setting.mvp.contract.SettingPasswordContract
import com.obdevel.user.ui.setting.mvp.presenter.SettingPasswordPresenter

/**
 *    desc   : 忘记密码：短信验证码验证后设置新密码
 */
@Route(path = "/user/activity/settingForgetPassword")
class SettingForgetPasswordAct : BaseMvpActivity<SettingPasswordContract.View, SettingPasswordPresenter>(), SettingPasswordContract.View {

    override fun afterLayoutRes(): Int = R.layout.activity_setting_forget_password

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): SettingPasswordPresenter = SettingPasswordPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_setting_forget_password),
            "忘记密码",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        // Shown read-only. It is empty when no user is cached.
        findViewById<AppCompatTextView>(R.id.tv_setting_forget_password_phone).text = getPhone()
        findViewById<View>(R.id.btn_setting_forget_password_send).setOnClickListener {
            // While mPresenter is null, a tap does nothing.
            mPresenter?.httpGetCaptcha()
        }
        findViewById<View>(R.id.btn_setting_forget_password_confirm).setOnClickListener {
            mPresenter?.httpForgetPassword()
        }
    }

    /**
     * The same value is sent with both code requests. When no user is cached it is "", which
     * httpGetCaptcha rejects with an error.
     */
    override fun getPhone(): String = LoginResultHelp.getUser()?.phone ?: ""

    /**
     * Each getter trims and maps null text to "", so the presenter's length checks see trimmed
     * text. Example: " 1234 " becomes "1234" and passes the four-character check.
     */
    override fun getCaptcha(): String =
        findViewById<AppCompatEditText>(R.id.et_setting_forget_password_captcha).text?.toString()?.trim() ?: ""

    override fun getNewPassword(): String =
        findViewById<AppCompatEditText>(R.id.et_setting_forget_password_new).text?.toString()?.trim() ?: ""

    override fun getConfirmPassword(): String =
        findViewById<AppCompatEditText>(R.id.et_setting_forget_password_confirm).text?.toString()?.trim() ?: ""

    override fun onGetCaptchaSuccess() {
        showToast("验证码已发送")
    }

    override fun onSettingPasswordSuccess() {
        showToast("密码重置成功")
        // Only a successful reset closes the screen. Failed requests leave the typed input in
        // place.
        finish()
    }
}
