/*
 * Login screen where the user types the SMS code sent to a phone number passed in as an extra.
 * createLater leaves at once if no phone is given; otherwise it wires the listeners, fills in the
 * labels and calls onGetCaptchaSuccess itself, so the sent message and the 60-second resend
 * countdown show on opening. Finishing the code input stores it and starts the login presenter,
 * which reads the phone, code type, code and push registration id back through the View getters. A
 * successful login triggers a user-info request; its success posts a login event and then either
 * opens the user module or closes the phone-entry screen, and this screen finishes. Resend goes
 * through a separate captcha presenter and is blocked until the agreement box is selected.
 */
package com.obdevel.app.member.login

import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.app.member.R
import com.obdevel.app.member.mvp.contract.LoginCaptchaContract
import com.obdevel.app.member.mvp.presenter.LoginCaptchaPresenter
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.dialogs.help.AgreementUiHelp
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.utils.PhoneUtil
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.view.PayPasswordEditText
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter

import org.greenrobot.eventbus.EventBus

@Route(path = "/app/activity/loginInputCaptcha")
class LoginInputCaptchaActivity : BaseMvpActivity<LoginCaptchaContract.View, LoginCaptchaPresenter>(), LoginCaptchaContract.View, GetCaptchaContract.View, UserInfoContract.View {

    /**
     * Created in createPresenter next to the main presenter, attached in afterLayout, and detached
     * and nulled in onDestroy.
     */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    private var mUserInfoPresenter: UserInfoPresenter? = null
    /**
     * Built once on first use and reused for every later countdown.
     */
    private var mTimeDownTimer: CountDownTimer? = null
    /**
     * Read once on first access; false when the extra or the whole extras bundle is missing.
     */
    private val isJumpRefreshToken by lazy {//是否需要回到user模块刷新token
        intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false
    }
    companion object {

        //倒计时时间
        private const val millisInFuture: Long = 60000
        private const val countDownInterval: Long = 1000

        //参数
        private const val parameter_phone = "parameter_phone"

        //是否需要回到user模块刷新token
        private const val is_jump_refresh_token = "is_jump_refresh_token"

        /**
         * @param context
         * @param phone 手机号
         * @param isJumpRefreshToken 是否需要回到user模块刷新token
         */
        fun startActivity(context: Context, isJumpRefreshToken: Boolean, phone: String) {
            // This path must match the @Route on this class for navigation to land here.
            ARouter.getInstance().build("/app/activity/loginInputCaptcha")
                    .withString(parameter_phone, phone)
                    .withBoolean(is_jump_refresh_token, isJumpRefreshToken)
                    .navigation(context)
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_login_input_captcha
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Only the main presenter is returned to the base class; the other two are just created here
     * and are attached later in afterLayout.
     */
    override fun createPresenter(): LoginCaptchaPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        return LoginCaptchaPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
        // onFinish is called directly so setGetCaptchaEnabled(true) runs, then cancel stops any
        // pending ticks.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun createLater() {
        // An empty or missing phone closes the screen before any view is wired or any timer
        // starts.
        if (getPhone().isEmpty()) {
            onBackPressed()
            return
        }
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_login_input_captcha), navigationIcon = R.mipmap.iv_back_black, isShowBack = true)

        initEvent()
        setupDefault()
        // Called directly rather than from a network reply, so httpGetCaptcha is not sent here.
        onGetCaptchaSuccess()
    }

    private fun initEvent() {

        // The code is stored in inputCaptcha before httpLogin because the presenter reads it back
        // through getCaptcha.
        findViewById<PayPasswordEditText>(R.id.et_input_login_input_captcha_phone)?.setOnPayPasswordEditListener {
            hideSoftKeyboard()
            this.inputCaptcha = it
            UMUtils.postUmCustomEvent(this, "Code")
            mPresenter?.httpLogin()
        }

        //获取验证码按钮
        findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get)?.setOnClickListener { clickGetCaptcha() }

        // The agreement state lives only in this view's selected flag, which clickGetCaptcha
        // checks.
        findViewById<AppCompatImageView>(R.id.iv_login_input_captcha_check_pact)?.setOnClickListener { it.isSelected = !it.isSelected }

        //协议文字点击事件
        findViewById<AppCompatTextView>(R.id.tv_login_input_captcha_check_pact)?.setOnClickListener { findViewById<AppCompatImageView>(R.id.iv_login_input_captcha_check_pact).isSelected = !findViewById<AppCompatImageView>(R.id.iv_login_input_captcha_check_pact).isSelected }
    }


    private fun setupDefault() {
        val phoneTemp = PhoneUtil.phoneHideString(getPhone())
        val labelStr = "验证码已发送至${phoneTemp}"
        SpannableString(labelStr).apply {
            // The span covers only the masked phone at the end: with a 7-char prefix and an
            // 11-char masked number, labelStr is 18 chars and the span runs from 7 to 18.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@LoginInputCaptchaActivity, R.color.color_text_666666)),
                    labelStr.length - phoneTemp.length,
                    labelStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { findViewById<AppCompatTextView>(R.id.tv_login_input_captcha_phone)?.text = it }

        findViewById<AppCompatTextView>(R.id.tv_login_input_captcha_tip_label)?.text = "输入短信验证码"

        AgreementUiHelp(this)
                .setDefaultLogin(findViewById(R.id.tv_login_input_captcha_check_pact))
    }

    private fun clickGetCaptcha() {
        hideSoftKeyboard()
        // The keyboard is already hidden when a fast click is rejected.
        if (FastClickUtil.isFastClick()) return
        // If the checkbox view is not found, the agreement check is skipped and the request still
        // goes out.
        findViewById<AppCompatImageView>(R.id.iv_login_input_captcha_check_pact)?.let {
            if (!it.isSelected) {
                showError("请先同意" + "《${resources.getString(R.string.app_name)}APP用户协议》")
                return
            }
        }
        mGetCaptchaPresenter?.httpGetCaptcha()

        UMUtils.postUmCustomEvent(this, "Obtain2")

    }

    private fun startCountdown() {
        // The timer is created only when none exists; every later call just starts the same
        // instance again.
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {

                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }

                override fun onFinish() {
                    setGetCaptchaEnabled(true)
                }
            }
        }
        mTimeDownTimer?.start()
    }

    /**
     * The defaults mean a bare call disables the button and shows a 0-second label.
     */
    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0) {
        findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get)?.isEnabled = enabled
        if (enabled) {
            findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get)?.text = resources.getString(R.string.get_captcha_label)
            findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get)?.alpha = 1.0f
        } else {
            // Integer division drops the fraction, so 42,500 ms left shows "重新获取 (42s)".
            val str = "重新获取 (${(millisUntilFinished / 1000).toInt()}s)"
            findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get)?.text = str
            findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get)?.alpha = 0.7f
        }
    }

    override fun getPhone(): String {
        return intent?.extras?.getString(parameter_phone, "") ?: ""
    }

    override fun getCaptchaType() = "LOGIN"

    override fun getCaptcha(): String {
        return inputCaptcha
    }

    /**
     * Stays empty until the code input reports a finished code.
     */
    private var inputCaptcha: String = ""

    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        startCountdown()
    }

    /**
     * Falls back to "0" when the util instance or its result is null.
     */
    override fun getRegistrationId() = RegistrationUtil.instance()?.getPushRegistration(this) ?:"0"

    override fun onLoginSuccess() {
        // Posting to the root view defers the loading dialog and user-info request to the next
        // pass of the UI message queue.
        findViewById<ConstraintLayout>(R.id.root_login_input_captcha).post {
            showLoading()
            mUserInfoPresenter?.httpGetUserInfo(false)
        }
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<PayPasswordEditText>(R.id.et_input_login_input_captcha_phone))
    }

    /**
     * Only touches that no child view consumes reach here and hide the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun onGetUserInfoSuccess(response: UserInfoBean?) {
        hideLoading()
        showMsg("登录成功")
        jumpUser()
    }


    override fun onGetUserInfoStatisticsSuccess(response: UserInfoStatisticsBean?) {}

    private fun jumpUser() {
        // The event goes out before any navigation or finish.
        EventBus.getDefault().post(MemberLoginStateEvent(false,1, null))
        // When true, the user module's main screen opens with isGoHome set; otherwise the
        // phone-entry screen is closed too, then this screen finishes in both cases.
        if (isJumpRefreshToken) {
            ARouter.getInstance().build("/user/activity/main").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).withBoolean("isGoHome",true).navigation(this)
        } else {
            ActivityManage.getInstance().finishActivity(LoginInputPhoneActivity::class.java)
        }

        finish()
    }

}
