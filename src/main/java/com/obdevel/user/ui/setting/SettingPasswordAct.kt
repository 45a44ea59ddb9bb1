/*
 * Sets or changes the login password. It drives two presenters: the base-class
 * SettingPasswordPresenter for the submit, and a UserInfoPresenter that this class creates,
 * attaches and detaches itself to learn whether the member already has a password. The
 * old-password field starts hidden and becomes visible only when user info reports a non-empty
 * password. getOldPassword returns text only while the field is visible, and that choice makes the
 * presenter either set or reset.
 */
package com.obdevel.user.ui.setting

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.api.UserInfoBean
import com.obdevel.user.R
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import com.obdevel.user.ui.setting.mvp.contract.SettingPasswordContract
import com.obdevel.user.ui.setting.mvp.presenter.SettingPasswordPresenter

/**
 *    desc   : 设置密码（已有密码时输入原密码修改）
 */
@Route(path = "/user/activity/settingPassword")
class SettingPasswordAct : BaseMvpActivity<SettingPasswordContract.View, SettingPasswordPresenter>(), SettingPasswordContract.View,
    UserInfoContract.View {

    /**
     * It is non-null from createPresenter until onDestroy, so every use goes through ?.
     */
    private var mUserInfoPresenter: UserInfoPresenter? = null

    override fun afterLayoutRes(): Int = R.layout.activity_setting_password

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): SettingPasswordPresenter {
        // Built here together with the main presenter. It only receives a view in afterLayout.
        mUserInfoPresenter = UserInfoPresenter()
        return SettingPasswordPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attached as the UserInfoContract.View, so its replies arrive in onGetUserInfoSuccess.
        mUserInfoPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field also turns the posted user-info fetch into a no-op if it runs after
        // destruction.
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_setting_password),
            "设置密码",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        // The field stays hidden until user info answers. If that never happens, submit takes the
        // no-old-password path.
        findViewById<View>(R.id.et_setting_password_old).visibility = View.GONE
        findViewById<View>(R.id.btn_setting_password_confirm).setOnClickListener {
            mPresenter?.httpSettingPassword()
        }
        // Posted: the extra presenter is attached in afterLayout, after createLater
        findViewById<View>(R.id.btn_setting_password_confirm).post { mUserInfoPresenter?.httpGetUserInfo() }
    }

    /**
     * A member who has a password changes it with the old one
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        // A null bean or a null or empty password keeps the field hidden.
        val hasPassword = !bean?.password.isNullOrEmpty()
        findViewById<View>(R.id.et_setting_password_old).visibility = if (hasPassword) View.VISIBLE else View.GONE
    }

    /**
     * Required by UserInfoContract.View. Statistics are not used on this screen.
     */
    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
    }

    override fun getOldPassword(): String {
        val view = findViewById<AppCompatEditText>(R.id.et_setting_password_old)
        // While the field is hidden, text typed earlier is ignored and "" is returned.
        return if (view.visibility == View.VISIBLE) view.text?.toString()?.trim() ?: "" else ""
    }

    override fun getNewPassword(): String =
        findViewById<AppCompatEditText>(R.id.et_setting_password_new).text?.toString()?.trim() ?: ""

    override fun getConfirmPassword(): String =
        findViewById<AppCompatEditText>(R.id.et_setting_password_confirm).text?.toString()?.trim() ?: ""

    override fun onSettingPasswordSuccess() {
        showToast("密码设置成功")
        finish()
    }
}
