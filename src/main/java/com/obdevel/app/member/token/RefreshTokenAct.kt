package com.obdevel.app.member.token

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.app.member.R
import com.obdevel.app.member.token.mvp.contract.RefreshTokenContract
import com.obdevel.app.member.token.mvp.presenter.RefreshTokenPresenter
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.PreferenceUtils

/**
 * 刷新token：用保存的 token 换一个新的，成功后回到首页；token 已失效时去重新登录，登录后再回首页。
 */
@Route(path = "/app/activity/refreshToken")
class RefreshTokenAct : BaseMvpActivity<RefreshTokenContract.View, RefreshTokenPresenter>(),
    RefreshTokenContract.View {

    /**
     * The "token" preference the login and register presenters write.
     */
    private var mToken: String? by PreferenceUtils("token", "")

    override fun afterLayoutRes(): Int = R.layout.activity_refresh_token

    override fun createPresenter(): RefreshTokenPresenter = RefreshTokenPresenter()

    override fun createLater() {
        mPresenter?.httpRefreshToken()
    }

    override fun getToken(): String = mToken ?: ""

    /**
     * "0" is sent when no push registration id is available.
     */
    override fun getRegistrationId(): String = RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"

    override fun onRefreshTokenSuccess(result: HttpResult<String>?) {
        result?.data?.let { mToken = it }
        ARouter.getInstance().build("/user/activity/main")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .withBoolean("isGoHome", true)
            .navigation(this)
        finish()
    }

    /**
     * A refused refresh (expired or unknown token) or a failed request: sign in again; the login
     * screens return to the main screen because of is_jump_refresh_token.
     */
    override fun showError(error: String) {
        super.showError(error)
        ARouter.getInstance().build("/app/activity/loginInputPhone")
            .withBoolean("is_jump_refresh_token", true)
            .navigation(this)
        finish()
    }
}
