/*
 * Hosts the payment-password flow as steps, each a fragment swapped into one container. It first
 * fetches user info through UserInfoPresenter. A setPayPasswordState of 1 shows the
 * existing-password step, and any other value, including a null bean, goes to the forget or
 * first-set path. The public jump methods and fields let code outside the activity advance the
 * flow and leave values for later steps. onSettingPayPasswordSuccess posts
 * UpdateUserInfoEventSuccess and closes the screen.
 */
package com.obdevel.user.ui.setting.pay

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.api.UserInfoBean
import com.obdevel.user.R
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.bus.UpdateUserInfoEventSuccess
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 支付密码设置：按步骤显示各个 fragment。
 * 已设置：已存在提示 → 修改（原密码 → 新密码）或 忘记（身份证 → 验证码 → 新密码）；
 * 未设置：（已实名时身份证 →）验证码 → 新密码。
 * 前面步骤得到的原密码、身份证后6位、手机号、验证码保存在这里，交给新密码一步。
 */
@Route(path = "/user/activity/setting_pay")
class PaySettingActivity : BaseMvpActivity<UserInfoContract.View, UserInfoPresenter>(), UserInfoContract.View {

    /**
     * These are plain fields, so each new instance starts them as "".
     */
    var oldPayPassword = ""
    var idCard = ""
    var phone = ""
    var smsCode = ""

    /**
     * true: 修改（有原密码）；false: 忘记或首次设置（验证码）
     */
    var isChangePayPassword = false
        /**
         * Set only by the jump methods: true in jumpChangePayPassword and false in
         * jumpForgetPayPassword.
         */
        private set

    /**
     * Comes from identifyState == 1. It stays false until user info arrives.
     */
    private var isIdentify = false

    override fun afterLayoutRes(): Int = R.layout.activity_pay_setting

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): UserInfoPresenter = UserInfoPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_pay_setting),
            "支付密码",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        // Filled from the cached login first, so phone has a value before the fetch returns.
        phone = LoginResultHelp.getUser()?.phone ?: ""
        mPresenter?.httpGetUserInfo()
    }

    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        // A phone in the reply wins. A null bean or null phone keeps the cached one.
        phone = bean?.phone ?: phone
        isIdentify = bean?.identifyState == 1
        if (bean?.setPayPasswordState == 1) {
            showStep(PayVerifyExistPwdFragment())
        } else {
            jumpForgetPayPassword()
        }
    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
    }

    fun jumpChangePayPassword() {
        isChangePayPassword = true
        showStep(PayVerifyOldPwdFragment())
    }

    fun jumpForgetPayPassword() {
        isChangePayPassword = false
        // Example: with identifyState 1 the ID-card step comes first. Otherwise the flow goes
        // straight to the code step.
        showStep(if (isIdentify) PayVerifyIdCardFragment() else PayVerifyCaptchaFragment())
    }

    /**
     * Leaves isChangePayPassword as the earlier jump set it.
     */
    fun jumpCaptcha() {
        showStep(PayVerifyCaptchaFragment())
    }

    fun jumpNewPayPassword() {
        showStep(PaySettingNewPwdFragment())
    }

    fun onSettingPayPasswordSuccess() {
        showToast("支付密码设置成功")
        EventBus.getDefault().post(UpdateUserInfoEventSuccess())
        finish()
    }

    private fun showStep(fragment: Fragment) {
        // No transaction runs once the activity is ending, for example when a user-info reply
        // arrives late.
        if (isFinishing || isDestroyed) return
        // Each step replaces the previous one under its class-name tag and is not added to the
        // back stack, so back leaves the activity rather than returning a step.
        // commitAllowingStateLoss lets the swap go through even after state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_pay_setting_content, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }
}
