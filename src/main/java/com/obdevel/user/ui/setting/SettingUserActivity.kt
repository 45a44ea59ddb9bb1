/*
 * Settings hub. Most rows open another screen by route path, three open the shared web screen with
 * a title and an H5 address, and one button signs out. Sign-out has three gates: the button
 * appears only when a user is logged in, taps FastClickUtil reports as too quick are dropped, and
 * a confirm dialog must be accepted before SettingUserPresenter.httpLogout runs. After the
 * presenter clears the stored login, onLogoutSuccess opens the phone login screen and closes this
 * one.
 */
package com.obdevel.user.ui.setting

import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.user.R
import com.obdevel.user.ui.setting.mvp.contract.SettingUserContract
import com.obdevel.user.ui.setting.mvp.presenter.SettingUserPresenter

/**
 *    desc   : 设置
 */
@Route(path = "/user/activity/setting")
class SettingUserActivity : BaseMvpActivity<SettingUserContract.View, SettingUserPresenter>(), SettingUserContract.View {

    override fun afterLayoutRes(): Int = R.layout.activity_setting_user

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): SettingUserPresenter = SettingUserPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_setting_user),
            "设置",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        // Each path must equal the @Route value of its target. For example, settingPassword,
        // settingForgetPassword, settingFingerprintManage and setting_pay match activities in this
        // package.
        jumpOnClick(R.id.tv_setting_user_data, "/user/activity/userData")
        jumpOnClick(R.id.tv_setting_user_password, "/user/activity/settingPassword")
        jumpOnClick(R.id.tv_setting_user_forget_password, "/user/activity/settingForgetPassword")
        jumpOnClick(R.id.tv_setting_user_pay, "/user/activity/setting_pay")
        jumpOnClick(R.id.tv_setting_user_fingerprint, "/user/activity/settingFingerprintManage")
        jumpOnClick(R.id.tv_setting_user_account_logout, "/user/activity/accountLogout")
        findViewById<View>(R.id.tv_setting_user_agreement).setOnClickListener {
            jumpWeb("用户协议", ApiPublicService.h5_agreement_user)
        }
        findViewById<View>(R.id.tv_setting_user_private).setOnClickListener {
            jumpWeb("隐私政策", ApiPublicService.h5_agreement_private)
        }
        findViewById<View>(R.id.tv_setting_user_about).setOnClickListener {
            jumpWeb("关于我们", ApiPublicService.h5_agreement_about)
        }
        val logoutView = findViewById<View>(R.id.btn_setting_user_logout)
        // Visibility is decided once, when the screen is set up.
        logoutView.visibility = if (LoginResultHelp.isUserLogin()) View.VISIBLE else View.GONE
        logoutView.setOnClickListener {
            // A tap that FastClickUtil flags as too soon is dropped before any dialog opens.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            showLogoutDialog()
        }
    }

    /**
     * Every tap navigates. Unlike the logout button, there is no fast-click check here.
     */
    private fun jumpOnClick(id: Int, path: String) {
        findViewById<View>(id).setOnClickListener {
            ARouter.getInstance().build(path).navigation(this)
        }
    }

    /**
     * The "title" and "url" extra keys must match what the /app/activity/web screen reads.
     */
    private fun jumpWeb(title: String, url: String) {
        ARouter.getInstance().build("/app/activity/web")
            .withString("title", title)
            .withString("url", url)
            .navigation(this)
    }

    /**
     * The left button only dismisses. The right button dismisses first and then asks the presenter
     * to log out.
     */
    private fun showLogoutDialog() {
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    // When no member id is cached the presenter returns at once, so this tap then
                    // has no visible result.
                    mPresenter?.httpLogout()
                }
            },
            "确定退出登录吗？"
        )
    }

    /**
     * Signed out: the login screen, this one closed
     */
    override fun onLogoutSuccess() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
        finish()
    }
}
