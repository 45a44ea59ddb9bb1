/*
 * Shows the account cancellation screen. Its confirm button, guarded against fast clicks, opens a
 * CommonDialog asking the user to confirm. Only the dialog's right button calls httpAccountLogout
 * on SettingUserPresenter. When that succeeds, the screen opens the phone login route through
 * ARouter and closes itself.
 */
package com.obdevel.user.ui.setting

import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.user.R
import com.obdevel.user.ui.setting.mvp.contract.SettingUserContract
import com.obdevel.user.ui.setting.mvp.presenter.SettingUserPresenter

/**
 *    desc   : 注销账号
 */
@Route(path = "/user/activity/accountLogout")
class AccountLogoutActivity : BaseMvpActivity<SettingUserContract.View, SettingUserPresenter>(), SettingUserContract.View {

    override fun afterLayoutRes(): Int = R.layout.activity_account_logout

    override fun setStatusBarColor() {
        // This StatusBarUtil is the one imported from the jaeger library.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): SettingUserPresenter = SettingUserPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_account_logout),
            "注销账号",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<View>(R.id.btn_account_logout_confirm).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            CommonDialog.show(
                supportFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    // The left button only closes the dialog and sends no request.
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        dialog.dismiss()
                        // The dialog is dismissed first, and then the cancellation request is
                        // sent.
                        mPresenter?.httpAccountLogout()
                    }
                },
                "注销后账号将无法恢复，确定注销吗？",
                R.color.color_text_666666,
                "取消",
                "确定注销"
            )
        }
    }

    override fun onAccountLogoutSuccess() {
        // Opens the phone login route with this activity as context; finish then closes only this
        // screen.
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
        finish()
    }
}
