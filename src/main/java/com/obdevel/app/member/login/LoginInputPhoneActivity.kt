/*
 * Phone-number login screen that wipes any stored session when opened, then offers three routes:
 * an SMS code, a password screen or a WeChat authorization. The activity is the view for five
 * presenters: the WxInfoPresenter returned by createPresenter plus four more created there and
 * attached in afterLayout, so createPresenter has to run before afterLayout for those four to get
 * a view. The code route runs phone check, then captcha request, then the captcha screen. The
 * WeChat route runs from an EventBus auth event through info lookup, WeChat login and user-info
 * fetch to jumpMain. Both routes stop unless the agreement checkbox is selected.
 */
package com.obdevel.app.member.login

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
import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.app.member.R
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.api.mvp.contract.CheckPhoneContract
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.contract.WxInfoContract
import com.obdevel.common.api.mvp.contract.WxLoginContract
import com.obdevel.common.api.mvp.presenter.CheckPhonePresenter
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.api.mvp.presenter.WxInfoPresenter
import com.obdevel.common.api.mvp.presenter.WxLoginPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.help.AgreementUiHelp
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.event.WxAuthSuccess
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.WXUtil
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.common.view.RightButtonEditText
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/app/activity/loginInputPhone")
class LoginInputPhoneActivity : BaseMvpActivity<WxInfoContract.View, WxInfoPresenter>(),
    WxInfoContract.View,
    WxLoginContract.View,
    UserInfoContract.View,
    CheckPhoneContract.View,
    GetCaptchaContract.View {
    companion object{
        /**
         * Intent extra key; when true, leaving this screen by success or back navigates to the
         * main activity.
         */
        const val is_jump_refresh_token="is_jump_refresh_token"
    }
    /**
     * Read once on first use; missing extras count as false.
     */
    private val isJumpRefreshToken: Boolean by lazy {
        intent.extras?.getBoolean(is_jump_refresh_token, false)?:false
    }

    private var mWxLoginPresenter: WxLoginPresenter? = null
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private var mCheckPhonePresenter: CheckPhonePresenter? = null
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The four side presenters are only created here and stay unattached until afterLayout runs.
     */
    override fun createPresenter(): WxInfoPresenter {
        mWxLoginPresenter = WxLoginPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        mCheckPhonePresenter = CheckPhonePresenter()
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return WxInfoPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_login_input_phone
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun afterLayout() {
        super.afterLayout()
        mWxLoginPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
        mCheckPhonePresenter?.attachView(this)
        mGetCaptchaPresenter?.attachView(this)
    }

    /**
     * Detaching and nulling each presenter turns any later ?. call on them in this class into a
     * no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWxLoginPresenter?.detachView()
        mWxLoginPresenter = null
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
        mCheckPhonePresenter?.detachView()
        mCheckPhonePresenter = null
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
    }

    /**
     * Runs the session reset before wiring listeners, so every visit starts logged out: token,
     * cached login and user results, both fingerprint flags and the selected location are all
     * cleared.
     */
    override fun createLater() {
        EventBus.getDefault().post(MemberLoginStateEvent(true))
        setToolbarNavigationTitle(findViewById(R.id.toolbar_login_input_phone), navigationIcon = R.mipmap.iv_back_black, isShowBack = true)
        // Assigning through the PreferenceUtils delegate keyed "token" writes the cleared value;
        // the log below prints it after the assignment.
        var token by PreferenceUtils("token", "")
        token = ""
        LoginResultHelp.saveResultUser(null)
        UserInfoResultHelp.saveResultUser(null)
        SPUtils.getInstance("FingerprintCache").put(
            "user_fingerprint_cache_is_login", false)
        SPUtils.getInstance("FingerprintCache").put(
            "user_fingerprint_cache_is_pay", false)
        LogUtils.aTag("LoginInputPhone","清除token【$token】")
        val instance = UserSelectLaLongInstance.createUserSelect()
        instance?.saveSelectPoiItem(null)
        initEvent()
        setupDefault()
        UMUtils.postUmCustomEvent(this,"Land")
    }

    /**
     * Trimmed input, or an empty string when the field or its text is missing; this is what the
     * phone check, the captcha request and every screen handoff receive.
     */
    override fun getPhone(): String {
        return findViewById<RightButtonEditText>(R.id.et_login_input_phone)?.text?.toString()
            ?.trim()?.toString() ?: ""
    }

    /**
     * Falls back to "0" when the push utility or its registration id is null.
     */
    private fun getRegistrationId(): String {
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    override fun onGetWxInfoSuccess(bean: WxInfoBean?) {
        bean?.let {
            // Only an account with both memberId and phone goes straight to WeChat login; anything
            // else goes to registration carrying the WeChat info.
            if (it.memberId != null && it.phone!=null) {
                val rootView = findViewById<ConstraintLayout>(R.id.root_login_input_phone)
                rootView?.post {
                    // A null openId is sent as an empty string.
                    mWxLoginPresenter?.httpWxLogin(it.openId ?: "", getRegistrationId())
                }
            } else {
                RegisteredAccountActivity.startActivity(this,isJumpRefreshToken,null,it)
            }
        }
    }

    /**
     * EventBus delivers on the posting thread by default, so the presenter call is posted to the
     * root view to run on the main thread.
     */
    @Subscribe
    fun onWxAuthEventSuccess(b: WxAuthSuccess) {
        // Ignores auth results started elsewhere; the match ignores case, so a state such as
        // "abc/INPUTPHONE" passes.
        if (b.state.endsWith("/inputPhone", true)) {
            val rootView = findViewById<ConstraintLayout>(R.id.root_login_input_phone)
            rootView?.post {
                mPresenter?.httpGetWxInfo(b.code)
            }
        }
    }

    override fun onWxBindingSuccess() {

    }

    /**
     * Second step of the WeChat route: after login, the user info is fetched and the loading
     * indicator stays up until onGetUserInfoSuccess hides it.
     */
    override fun onWxLoginSuccess() {
        findViewById<ConstraintLayout>(R.id.root_login_input_phone).post {
            showLoading()
            mUserInfoPresenter?.httpGetUserInfo(false)
        }
    }

    /**
     * The returned bean is not used; success alone leads to jumpMain.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        hideLoading()
        showMsg("登录成功")
        jumpMain()
    }

    override fun getCaptchaType(): String {
        return "LOGIN"
    }

    override fun onGetCaptchaSuccess() {
        LoginInputCaptchaActivity.startActivity(this,isJumpRefreshToken,getPhone())
    }

    /**
     * A result of 1 means the number may receive a login code; any other value opens the
     * registration dialog.
     */
    override fun onCheckPhoneSuccess(data: Int) {
        if (data == 1) {
            mGetCaptchaPresenter?.httpGetCaptcha()
        }else{
            showRegisteredDialog()
        }
    }

    private fun initEvent() {
        // Re-evaluated on every edit, so the captcha button is enabled only while the trimmed text
        // is an exact mobile number per RegexUtils.
        findViewById<RightButtonEditText>(R.id.et_login_input_phone)?.setOnTextWatcherListener(afterTextChanged = {
            updateBtnGetCaptchaEnabled(RegexUtils.isMobileExact(getPhone()))
        })

        findViewById<View>(R.id.btn_login_input_phone_password).setOnClickListener {
            hideSoftKeyboard()
            LoginInputPasswordActivity.startActivity(this,isJumpRefreshToken,getPhone())
        }

        findViewById<View>(R.id.btn_login_input_phone_register).setOnClickListener {
            hideSoftKeyboard()
            RegisteredAccountActivity.startActivity(this,isJumpRefreshToken,getPhone())
        }

        findViewById<View>(R.id.btn_login_input_phone_captcha_get).setOnClickListener {
            clickCaptchaGet()
        }

        findViewById<View>(R.id.btn_login_input_phone_we_chat).setOnClickListener {
            clickWeChatLogin()
        }

        // 选择用户协议
        findViewById<View>(R.id.iv_login_input_phone_check_pact).setOnClickListener { v ->
            hideSoftKeyboard()
            // The image's selected state is the consent flag read by clickCaptchaGet and
            // clickWeChatLogin.
            v.isSelected = !v.isSelected
        }

        // Tapping the agreement text toggles the same image, so both views share one flag.
        findViewById<View>(R.id.tv_login_input_phone_check_pact).setOnClickListener { v ->
            hideSoftKeyboard()
            findViewById<AppCompatImageView>(R.id.iv_login_input_phone_check_pact).let {
                it.isSelected = !it.isSelected
            }
        }
    }

    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.tv_login_input_phone_tip)?.text = "我们会使用短信将验证码发送给您"

        findViewById<AppCompatTextView>(R.id.btn_login_input_phone_password)?.text = "账号密码登录"

        findViewById<View>(R.id.bg_btn_login_input_phone_captcha_get)?.let { v ->
            val colorVe = ContextCompat.getColor(v.context, R.color.color_FF32A2D3)
            v.background =
                CodeGradientDrawable.Builder(v.context)
                    .corner(Corner.Builder(v.context).radius(5f))
                    .solidColor(CodeColorStateList.valueOf(colorVe))
                    .build()
        }
        // Starts disabled until the text watcher sees a valid number.
        updateBtnGetCaptchaEnabled(false)
        AgreementUiHelp(this).setDefaultLogin(
            findViewById(R.id.tv_login_input_phone_check_pact)
        )
    }

    private fun clickWeChatLogin() {
        hideSoftKeyboard()
        // A rapid repeat tap is dropped after the keyboard is hidden.
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Blocks the request unless the agreement image is selected, naming the agreement in the
        // error.
        if (findViewById<AppCompatImageView>(R.id.iv_login_input_phone_check_pact)?.isSelected == false) {
            showError("请先同意${userStr}")
            return
        }
        // The "inputPhone" tag is what onWxAuthEventSuccess filters on when the auth result comes
        // back.
        WXUtil.instance.weChatAuth(this, "inputPhone")
    }

    /**
     * Built lazily because resources are needed to read the app name.
     */
    private val userStr :String by lazy { "《${resources.getString(R.string.app_name)}APP用户协议》" }
    private fun clickCaptchaGet() {
        hideSoftKeyboard()
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (findViewById<AppCompatImageView>(R.id.iv_login_input_phone_check_pact)?.isSelected == false) {
            showError("请先同意${userStr}")
            return
        }
        // Only the phone check is sent here; the captcha itself is requested in
        // onCheckPhoneSuccess.
        mCheckPhonePresenter?.httpCheckPhone(getPhone())
    }

    /**
     * 显示未注册弹窗
     */
    private fun showRegisteredDialog() {
        // Left button just closes; right button opens registration with the typed phone, then
        // closes.
        CommonDialog.show(
            supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    RegisteredAccountActivity.startActivity(this@LoginInputPhoneActivity,isJumpRefreshToken,getPhone())
                    dialog.dismiss()
                }
            }, title = "您还未注册过云朵生活，请前往注册或使用微信登录",
            leftText = "取消",
            rightText = "去注册"
        )
    }

    private fun updateBtnGetCaptchaEnabled(enabled: Boolean) {
        findViewById<AppCompatTextView>(R.id.tv_btn_login_input_phone_captcha_get)?.let {
            it.text = "获取验证码"

            // Dimmed to 0.6 when disabled, full opacity when enabled; the label is reset on each
            // call.
            it.alpha = when (enabled) {
                true -> 1f
                else -> 0.6f
            }
        }
        // The click target is disabled too, so a dimmed button cannot start clickCaptchaGet.
        findViewById<View>(R.id.btn_login_input_phone_captcha_get)?.isEnabled = enabled
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById(R.id.et_login_input_phone))
    }

    /**
     * Called after a successful WeChat login; the screen always finishes, and with the refresh
     * flag it first opens the main activity with isGoHome true.
     */
    private fun jumpMain() {
        EventBus.getDefault().post(MemberLoginStateEvent())
        if (isJumpRefreshToken){
            ARouter.getInstance().build("/user/activity/main").withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withBoolean("isGoHome", true).navigation(this)
        }

        finish()
    }

    /**
     * Activity.onTouchEvent only sees touches no view consumed, so tapping empty space closes the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun onBackPressed() {
        // With the refresh flag, back opens the main activity without isGoHome and does not finish
        // this screen; otherwise normal back handling applies.
        if (isJumpRefreshToken){
            ARouter.getInstance().build("/user/activity/main").withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(this)
        }else{
            super.onBackPressed()
        }

    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
    }
}
