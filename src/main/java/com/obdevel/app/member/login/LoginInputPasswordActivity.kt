/*
 * Runs a password login screen and, from the same screen, a WeChat login. The login button is
 * enabled only while the account field holds an exact mobile number and the trimmed password is 6
 * to 16 characters long. A login tap first requires the agreement checkbox and then calls the main
 * presenter. The view supplies the phone, password and push registration id through getPhone,
 * getPassword and getRegistrationId. On success, onLoginSuccess fetches user info, and jumpUser
 * then broadcasts the new login state and leaves. The WeChat path runs from a WxAuthSuccess event
 * to a WeChat info lookup; the result either logs in through the same success chain or opens
 * registration.
 */
package com.obdevel.app.member.login

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.app.member.R
import com.obdevel.app.member.mvp.contract.LoginPasswordContract
import com.obdevel.app.member.mvp.presenter.LoginPasswordPresenter
import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.mvp.contract.WxInfoContract
import com.obdevel.common.api.mvp.contract.WxLoginContract
import com.obdevel.common.api.mvp.presenter.WxInfoPresenter
import com.obdevel.common.api.mvp.presenter.WxLoginPresenter
import com.obdevel.common.dialogs.help.AgreementUiHelp
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.event.WxAuthSuccess
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.WXUtil
import com.obdevel.common.view.RightButtonEditText
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 密码登录界面
 */
@Route(path = "/app/activity/loginInputPassword")
class LoginInputPasswordActivity : BaseMvpActivity<LoginPasswordContract.View, LoginPasswordPresenter>(),
    LoginPasswordContract.View, UserInfoContract.View, WxInfoContract.View, WxLoginContract.View {

    companion object {

        /**
         * Key of the phone extra; setupDefault reads it to prefill the account field.
         */
        private const val parameter_phone = "parameter_phone"
        /**
         * Key of the flag that jumpUser uses to choose between opening the main screen and closing
         * the earlier login screens.
         */
        const val is_jump_refresh_token = "is_jump_refresh_token"  //是否跳转到刷新token的页面

        /**
         * Builds the route to this activity's own path, so the extras are read back through the
         * constants above.
         */
        fun startActivity(context: Context, isJumpRefreshToken: Boolean, phone: String) {

            ARouter.getInstance().build("/app/activity/loginInputPassword")
                .withString(parameter_phone, phone)
                .withBoolean(is_jump_refresh_token, isJumpRefreshToken)
                .navigation(context)

        }
    }

    /**
     * Lazy, so the intent is read once on first use; when extras are missing or lack the key, the
     * value is false.
     */
    private val isJumpRefreshToken: Boolean by lazy {
        intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false
    }

    /**
     * These secondary presenters are created in createPresenter, attached in afterLayout, and
     * detached and nulled in onDestroy. Every call on them uses ?., so after onDestroy those calls
     * do nothing.
     */
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private var mWxLoginPresenter: WxLoginPresenter? = null
    private var mWxInfoPresenter: WxInfoPresenter? = null

    override fun createPresenter(): LoginPasswordPresenter {
        mUserInfoPresenter = UserInfoPresenter()
        mWxLoginPresenter = WxLoginPresenter()
        mWxInfoPresenter = WxInfoPresenter()
        return LoginPasswordPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Each attach uses ?., so a presenter that has not been created yet is skipped rather than
     * failing.
     */
    override fun afterLayout() {
        super.afterLayout()
        mUserInfoPresenter?.attachView(this)
        mWxLoginPresenter?.attachView(this)
        mWxInfoPresenter?.attachView(this)
    }

    /**
     * Nulling after detaching drops the references, so later async callbacks that post work cannot
     * reach a detached presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
        mWxLoginPresenter?.detachView()
        mWxLoginPresenter = null
        mWxInfoPresenter?.detachView()
        mWxInfoPresenter = null
    }

    override fun afterLayoutRes(): Int = R.layout.activity_login_input_password

    /**
     * setupDefault ends by calling setBtnEnabled, so the button state matches the prefilled phone
     * even before any typing.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_login_input_password),
            navigationIcon = R.mipmap.iv_back_black,
            isShowBack = true
        )

        initEvent()

        setupDefault()

    }

    //获取输入的手机号码
    override fun getPhone(): String {
        // Trimmed, so surrounding spaces never count toward validation; a missing view or missing
        // text yields "".
        return findViewById<RightButtonEditText>(R.id.et_login_input_password_account)?.text?.toString()?.trim()
            ?: ""
    }

    //获取输入的密码
    override fun getPassword(): String {
        return findViewById<RightButtonEditText>(R.id.et_login_input_password)?.text?.toString()?.trim() ?: ""
    }

    //获取推送注册ID
    override fun getRegistrationId(): String {
        // Falls back to "0" when either the push utility instance or its id is null.
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    //登录成功回调
    override fun onLoginSuccess() {
        // Both the password login and the WeChat login end here.
        val rootInputPassword = findViewById<ConstraintLayout>(R.id.root_login_input_password)

        // Posting defers the loading dialog and the user-info request until the current callback
        // has returned.
        rootInputPassword.post {
            showLoading()
            mUserInfoPresenter?.httpGetUserInfo(false)
        }
    }

    //获取用户信息成功回调
    override fun onGetUserInfoSuccess(userInfoBean: UserInfoBean?) {
        // Ends the loading begun in onLoginSuccess before the success message is shown and the
        // screen is left.
        hideLoading()
        showMsg("登录成功")
        jumpUser()
    }

    //查询微信授权信息成功回调
    override fun onGetWxInfoSuccess(bean: WxInfoBean?) {

        // A null bean is ignored, so the user stays on this screen with nothing shown.
        if (bean != null) {

            // Both memberId and phone present means an existing bound account, which logs in with
            // openId as the code (or "" when openId is null). Otherwise the bean is handed to
            // registration.
            if (bean.memberId != null && bean.phone != null) {

                findViewById<ConstraintLayout>(R.id.root_login_input_password)?.post {
                    mWxLoginPresenter?.httpWxLogin(
                        code = bean.openId ?: "",
                        registrationId = getRegistrationId()
                    )
                }

            } else {
                RegisteredAccountActivity.startActivity(this, isJumpRefreshToken, wxInfoBean = bean)
            }

        }
    }

    //微信登录成功回调
    override fun onWxLoginSuccess() {
        // Reuses the password flow, so WeChat login also fetches user info before leaving.
        onLoginSuccess()
    }

    //绑定微信信息成功回调
    override fun onWxBindingSuccess() {
    }

    private fun initEvent() {

        findViewById<RightButtonEditText>(R.id.et_login_input_password_account)?.run {

            // Every change in either field re-runs validation, keeping the button in step with the
            // input.
            setOnTextWatcherListener {
                setBtnEnabled()
            }

        }

        findViewById<RightButtonEditText>(R.id.et_login_input_password)?.run {

            setOnTextWatcherListener { setBtnEnabled() }

            // When isCheck is true the password shows as plain text with the highlighted eye icon;
            // when false it is masked with the grey icon.
            setOnRightButtonListener { isCheck ->

                LogUtils.e("眼睛点击：$isCheck")

                transformationMethod = if (isCheck) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()

                setRightButtonIcon(if (isCheck) R.mipmap.icon_edit_eye_4badd8 else R.mipmap.icon_edit_eye_cdcdcd)

            }

        }

        // The FastClickUtil check drops repeated taps so registration is not opened twice.
        findViewById<View>(R.id.btn_login_input_password_register).setOnClickListener {

            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            hideSoftKeyboard()

            RegisteredAccountActivity.startActivity(this, isJumpRefreshToken)

        }

        findViewById<View>(R.id.btn_login_input_password_login).setOnClickListener {
            clickLogin()
        }

        findViewById<View>(R.id.btn_login_input_password_we_chat).setOnClickListener {

            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            hideSoftKeyboard()

            // Only auth events whose state ends with "/inputPassword" are handled in
            // onWxAuthEventSuccess, so this tag has to stay consistent with that check.
            WXUtil.instance.weChatAuth(this, "inputPassword")

        }

        findViewById<View>(R.id.iv_toolbar_navigation_action_back).setOnClickListener {
            hideSoftKeyboard()
            onBackPressed()
        }

        findViewById<View>(R.id.iv_login_input_password_check_visible)
            .setOnClickListener {
                hideSoftKeyboard()
                it.isSelected = !it.isSelected
            }

        // Tapping the agreement text toggles the checkbox image; clickLogin reads only its
        // selected state.
        findViewById<View>(R.id.tv_login_input_password_check_pact).setOnClickListener {
            hideSoftKeyboard()

            findViewById<AppCompatImageView>(R.id.iv_login_input_password_check_pact).isSelected =
                !findViewById<AppCompatImageView>(
                    R.id.iv_login_input_password_check_pact
                ).isSelected
        }

    }

    //初始化默认信息
    private fun setupDefault() {

        // Without the extra the account field starts empty, and the button stays disabled.
        val phone = intent.extras?.getString(parameter_phone, "") ?: ""
        findViewById<RightButtonEditText>(R.id.et_login_input_password_account)?.run {
            setHint("手机号/用户名")
            setText(phone)
        }

        findViewById<AppCompatTextView>(R.id.btn_login_input_password_phone)?.text = "手机号登录"

        // Gives the login button a solid blue background with a corner radius of 5.
        findViewById<View>(R.id.bg_btn_login_input_password_login)?.run {

            background = CodeGradientDrawable.Builder(context)
                .corner(Corner.Builder(context).radius(5f))
                .solidColor(
                    CodeColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.color_FF32A2D3
                        )
                    )
                )
                .build()

        }

        AgreementUiHelp(
            this
        ).setDefaultLogin(findViewById(R.id.tv_login_input_password_check_pact))

        setBtnEnabled()

    }

    //登录按钮
    private fun setBtnEnabled() {
        // Both checks must pass. For example, a valid mobile number with the 5-character password
        // "12345" leaves the button disabled and its label dimmed to 0.6 alpha.
        val isEnabled = isPasswordLegitimacy() && isPhoneLegitimacy()
        findViewById<View>(R.id.btn_login_input_password_login)?.isEnabled = isEnabled
        findViewById<AppCompatTextView>(R.id.tv_btn_login_input_password_login)?.alpha =
            if (isEnabled) 1f else 0.6f
    }

    //密码是否合法
    private fun isPasswordLegitimacy(): Boolean {
        // Length is taken after trimming, so "  abc123  " counts as 6 characters and passes.
        return getPassword().length in 6..16
    }

    //手机号是否合法
    private fun isPhoneLegitimacy(): Boolean {
        // The hint offers "phone/username", but only a string that passes the exact mobile-number
        // regex enables login.
        return RegexUtils.isMobileExact(getPhone())
    }

    /**
     * 点击登录
     */
    private fun clickLogin() {

        // The keyboard is hidden before the fast-click check, so even an ignored tap closes it.
        hideSoftKeyboard()

        if (FastClickUtil.isFastClick()) {
            return
        }

        // The comparison with == false means a missing checkbox view (null) does not block login;
        // only an unselected one does.
        if ((findViewById<AppCompatImageView?>(R.id.iv_login_input_password_check_pact))?.isSelected == false) {
            showError("请先同意《${resources.getString(R.string.app_name)}APP用户协议》")
            return
        }

        // The analytics event is sent before the request, so it counts login attempts rather than
        // successes.
        UMUtils.postUmCustomEvent(this, "password")

        getMPresenter()?.httpLogin()

    }

    //关闭键盘
    private fun hideSoftKeyboard() {
        // Both fields are handled because either one may hold focus.
        SoftKeyboardUtil.hideSoftKeyboard(
            this,
            findViewById<RightButtonEditText>(R.id.et_login_input_password_account)
        )
        SoftKeyboardUtil.hideSoftKeyboard(
            this,
            findViewById<RightButtonEditText>(R.id.et_login_input_password)
        )
    }

    /**
     * Touches that no child view consumes reach here and close the keyboard, while the default
     * handling still runs.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    //跳转到用户界面
    private fun jumpUser() {
        // Posted before navigating, so subscribers learn of the login whichever branch follows.
        EventBus.getDefault()
            .post(MemberLoginStateEvent())

        // A true flag opens the main screen with isGoHome set. Otherwise the captcha and phone
        // login screens are closed, so Back does not return to them. This screen finishes in both
        // cases.
        if (isJumpRefreshToken) {
            //跳转项目首页
            ARouter.getInstance().build("/user/activity/main")
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withBoolean("isGoHome", true)
                .navigation(this)

        } else {
            //关闭验证码和登录页面
            ActivityManage.getInstance()
                .finishActivity(LoginInputCaptchaActivity::class.java)
            ActivityManage.getInstance().finishActivity(LoginInputPhoneActivity::class.java)
        }
        //关闭当前页面
        finish()
    }


    /**
     * 微信授权成功
     */
    @Subscribe
    fun onWxAuthEventSuccess(event: WxAuthSuccess) {

        // Matching ignores case; events for other screens are dropped here.
        if (!event.state.endsWith("/inputPassword", true)) {
            return
        }

        // Posting runs the lookup on the main thread after the event callback returns; the result
        // arrives in onGetWxInfoSuccess.
        findViewById<ConstraintLayout>(R.id.root_login_input_password)?.post {

            mWxInfoPresenter?.httpGetWxInfo(event.code)

        }

    }

    override fun onGetUserInfoStatisticsSuccess(userInfoStatisticsBean: UserInfoStatisticsBean?) {
    }

}
