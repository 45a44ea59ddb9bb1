/*
 * Runs phone-number registration, or binding a phone to a WeChat profile when one is passed in,
 * through a fixed chain of presenter callbacks. Tapping the code button asks CheckPhonePresenter
 * whether the number exists; if it does not, GetCaptchaPresenter sends an SMS and a 60-second
 * countdown locks the button. Tapping register requires the agreement toggle, then
 * RegisteredAccountPresenter reads phone, code, invite parent and WeChat fields back through the
 * View getters. On success it loads user info, clears the cached invite entry, posts a login-state
 * event and leaves either to the main screen or back past the login screens.
 */
package com.obdevel.app.member.login

import android.content.Context
import android.os.CountDownTimer
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.app.member.R
import com.obdevel.app.member.mvp.contract.RegisteredAccountContract
import com.obdevel.app.member.mvp.presenter.RegisteredAccountPresenter
import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.app.BaseApplication
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.mvp.contract.CheckPhoneContract
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.presenter.CheckPhonePresenter
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.dialogs.help.AgreementUiHelp
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.utils.UMUtils
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import kotlinx.android.synthetic.main.activity_registered_account.*
import org.greenrobot.eventbus.EventBus

/**
 * 注册
 */
@Route(path = "/app/activity/registeredAccount")
class RegisteredAccountActivity :
    BaseMvpActivity<RegisteredAccountContract.View, RegisteredAccountPresenter>(),
    RegisteredAccountContract.View,
    CheckPhoneContract.View,
    GetCaptchaContract.View,
    UserInfoContract.View {
    /**
     * Keys for the three launch extras, plus countdown timing: 60000 ms in 1000 ms steps gives
     * about 60 ticks before the code button unlocks.
     */
    companion object {
        private const val parameter_registered_account = "parameter_registered_account"
        private const val parameter_wx_info_bean = "parameter_wx_info_bean"
        private const val is_jump_refresh_token = "is_jump_refresh_token"

        private const val millisInFuture = 60000L
        private const val countDownInterval = 1000L
        /**
         * Logs a custom analytics event before routing, so every launch through this helper is
         * counted even if navigation fails; inputPhone pre-fills the phone field and a non-null
         * wxInfoBean switches the screen to binding mode.
         */
        fun startActivity(
            context: Context,
            isJumpRefreshToken: Boolean,
            inputPhone: String? = "",
            wxInfoBean: WxInfoBean? = null
        ) {
            UMUtils.postUmCustomEvent(context, "Register")
            ARouter.getInstance()
                .build("/app/activity/registeredAccount")
                .withString(parameter_registered_account, inputPhone)
                .withParcelable(parameter_wx_info_bean, wxInfoBean)
                .withBoolean(is_jump_refresh_token, isJumpRefreshToken)
                .navigation(context)
        }
    }

    /**
     * Null when started without WeChat data; the four WeChat getters then return empty strings and
     * the title reads as plain phone registration.
     */
    private val _wxInfoBean by lazy {
        intent.extras?.getParcelable<WxInfoBean>(
            parameter_wx_info_bean
        )
    }

    /**
     * True only while the countdown is ticking; the phone watcher checks it so typing cannot
     * re-enable the code button mid-countdown.
     */
    private var isStartTimeDownTimer = false
    private var mTimeDownTimer: CountDownTimer? = null
    private var mCheckPhonePresenter: CheckPhonePresenter? = null
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private val isJumpRefreshToken by lazy { intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false }
    /**
     * Shared preference file holding the invite entry read by getParentId and removed after a
     * successful registration.
     */
    private val _spUtil by lazy { SPUtils.getInstance("FingerprintCache") }


    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_registered_account
    }

    /**
     * The three helper presenters are only created here and attached in afterLayout; onDestroy
     * detaches and nulls them so late callbacks through the safe calls do nothing.
     */
    override fun createPresenter(): RegisteredAccountPresenter {
        mCheckPhonePresenter = CheckPhonePresenter()
        mGetCaptchaPresenter = GetCaptchaPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        return RegisteredAccountPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mCheckPhonePresenter?.attachView(this)
        mGetCaptchaPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCheckPhonePresenter?.detachView()
        mCheckPhonePresenter = null
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
        // onFinish is called by hand before cancel so the running flag is cleared and the button
        // text reset, since cancel alone never triggers onFinish.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(toolbar_registered_account, navigationIcon = R.mipmap.iv_back_black, isShowBack = true)
        initEvent()
        // 初始化数据
        setupDefault()
    }

    override fun getCaptchaType(): String = "REGISTER"

    override fun getPhone(): String = et_registered_account_phone?.text?.toString()?.trim() ?: ""

    /**
     * Returns the cached text before the first occurrence of the invite marker, or an empty string
     * when the marker is absent; for example "abc" followed by the marker and "xyz" yields "abc".
     */
    override fun getParentId(): String = _spUtil.getString("user_fingerprint_cache_inviteId").run {
        if (contains("邀请")) split("邀请")[0] else ""
    }

    /**
     * A result of 1 means the number is already registered and stops the flow; any other value
     * goes on to request the SMS code.
     */
    override fun onCheckPhoneSuccess(data: Int) {
        if (data == 1) {
            showError("您的手机号已注册")
        } else {
            mGetCaptchaPresenter?.httpGetCaptcha()
            UMUtils.postUmCustomEvent(this, "Obtain1")
        }
    }

    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        startCountdown()
    }

    override fun getCaptcha(): String = et_registered_account_captcha?.text?.toString()?.trim() ?: ""

    /**
     * Falls back to "0" when the push helper or its registration id is unavailable.
     */
    override fun getRegistrationId(): String = RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"

    override fun getWxOpenId(): String {
        return _wxInfoBean?.openId.orEmpty()
    }

    override fun getWxName(): String {
        return _wxInfoBean?.wxName.orEmpty()
    }

    override fun getWxUnionId(): String {
        return _wxInfoBean?.unionId.orEmpty()
    }

    override fun getWxHeadImgUrl(): String {
        return _wxInfoBean?.headImgUrl.orEmpty()
    }


    /**
     * Registration alone does not leave the screen; it waits for the user-info request, keeping
     * the loading indicator up across both calls.
     */
    override fun onRegisteredSuccess() {
        showLoading()
        mUserInfoPresenter?.httpGetUserInfo(isShowLoading = false)
    }

    /**
     * The invite entry is removed only here, so a failed registration keeps it for the next
     * attempt.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        hideLoading()
        _spUtil.remove("user_fingerprint_cache_inviteId")
        showMsg("注册成功")
        jumpUser()
    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {

    }

    private fun initEvent() {
        getParentId()
        // Each edit re-checks the register button; the code button is refreshed only while no
        // countdown runs, enabled just when the phone matches the exact mobile pattern.
        et_registered_account_phone?.setOnTextWatcherListener(afterTextChanged = {
            updateBtnRegisteredEnabled()
            if (!isStartTimeDownTimer) {
                updateGetCaptchaEnabled(RegexUtils.isMobileExact(getPhone()))
            }
        })
        et_registered_account_captcha?.setOnTextWatcherListener(afterTextChanged = {
            updateBtnRegisteredEnabled()
        })
        btn_registered_account_captcha_get.setOnClickListener { clickGetCaptcha() }
        // Toggles the agreement state held on the check view and mirrors it onto this icon; the
        // text label below toggles the check view only.
        iv_registered_account_agree.setOnClickListener {
            hideSoftKeyboard()
            iv_registered_account_check_pact.isSelected = !iv_registered_account_check_pact.isSelected
            it.isSelected = iv_registered_account_check_pact.isSelected
        }
        tv_registered_account_check_pact.setOnClickListener {
            hideSoftKeyboard()
            iv_registered_account_check_pact.isSelected = !iv_registered_account_check_pact.isSelected
        }
        btn_registered_account.setOnClickListener { clickRegisteredAccount() }
    }

    private fun setupDefault() {
        tv_registered_account_tip?.text = if (_wxInfoBean == null) {
            "手机号注册"
        } else {
            "绑定手机号"
        }
        // The register button background is drawn in code as a rounded solid shape with a 5-unit
        // radius instead of coming from the layout.
        bg_btn_registered_account?.also {
            it.background = CodeGradientDrawable.Builder(it.context)
                .corner(Corner.Builder(it.context).radius(5f))
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(it.context, R.color.color_FF32A2D3)))
                .build()
        }
        et_registered_account_phone?.setText(intent.extras?.getString(parameter_registered_account).orEmpty())

        AgreementUiHelp(this).setDefaultLogin(tv_registered_account_check_pact)
        // Starts the code button enabled even with an empty phone field; updateGetCaptchaEnabled
        // still greys its text until the number is valid.
        setGetCaptchaEnabled(true)
    }

    private fun startCountdown() {
        // The timer is built once and reused; start() on later requests restarts it from the full
        // 60 seconds.
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() {
                    isStartTimeDownTimer = false
                    setGetCaptchaEnabled(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    isStartTimeDownTimer = true
                    // Each tick keeps the button disabled and shows the remaining whole seconds,
                    // e.g. 59400 ms left becomes 59.
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }
            }
        }
        mTimeDownTimer?.start()
    }

    /**
     * enabled true restores the default label; false shows the remaining seconds from
     * millisUntilFinished, truncated by integer division.
     */
    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0) {
        updateGetCaptchaEnabled(enabled)
        if (enabled) {
            btn_registered_account_captcha_get?.text = "获取验证码"
        } else {
            btn_registered_account_captcha_get?.text = "${(millisUntilFinished / 1000).toInt()}s后可重新获取"
        }
    }

    /**
     * Enabled state and colour are separate: the highlight colour needs both enabled and a valid
     * phone, so an enabled button can still look grey.
     */
    private fun updateGetCaptchaEnabled(enabled: Boolean) {
        btn_registered_account_captcha_get?.also {
            it.isEnabled = enabled
            it.fastSetTextColor(
                if (enabled && RegexUtils.isMobileExact(getPhone())) {
                    R.color.color_text_FF32A2D3
                } else {
                    R.color.color_text_999999
                }
            )
        }
    }

    /**
     * Register is allowed only with a non-empty code and an exactly valid phone; otherwise the
     * label is dimmed to 0.6 alpha and the button disabled.
     */
    private fun updateBtnRegisteredEnabled() {
        val enabled = getCaptcha().isNotEmpty() && RegexUtils.isMobileExact(getPhone())
        tv_btn_registered_account?.alpha = if (enabled) 1f else 0.6f
        btn_registered_account?.isEnabled = enabled
    }

    private fun clickGetCaptcha() {
        // Repeated taps within the FastClickUtil window are ignored, so duplicate phone checks and
        // SMS requests are not sent.
        if (FastClickUtil.isFastClick()) return
        hideSoftKeyboard()
        mCheckPhonePresenter?.httpCheckPhone(getPhone())
    }

    private fun clickRegisteredAccount() {
        if (FastClickUtil.isFastClick()) return
        hideSoftKeyboard()
        // The comparison with false blocks only when the check view exists and is unselected; a
        // null view lets registration continue.
        if (iv_registered_account_check_pact?.isSelected == false) {
            showError("请先同意" + "《${resources.getString(R.string.app_name)}APP用户协议》")
            return
        }
        mPresenter?.httpRegistered()
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_registered_account_phone, et_registered_account_captcha)
    }

    /**
     * Touches that reach the activity, outside views that consume them, close the keyboard before
     * normal handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    private fun jumpUser() {
        (application as? BaseApplication)?.also { applicationContext ->
            applicationContext.channelBuriedPoint(3)
        }
        EventBus.getDefault().post(MemberLoginStateEvent())
        // With the refresh-token flag the app opens the main user screen with a home flag;
        // otherwise the three login screens are closed so finishing this one does not return to
        // them.
        if (isJumpRefreshToken) {
            ARouter.getInstance()
                .build("/user/activity/main")
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withBoolean("isGoHome", true)
                .navigation(this)
        } else {
            ActivityManage.getInstance().finishActivity(LoginInputPasswordActivity::class.java)
            ActivityManage.getInstance().finishActivity(LoginInputCaptchaActivity::class.java)
            ActivityManage.getInstance().finishActivity(LoginInputPhoneActivity::class.java)
        }
        // Runs on both branches, so this screen is always removed after a successful registration.
        finish()
    }
}
