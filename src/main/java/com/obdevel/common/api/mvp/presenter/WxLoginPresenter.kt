/*
 * Signs in with a bound WeChat openId. On success it saves the session in a fixed order: the token
 * into preferences, the member through LoginResultHelp, and the coupons into NewcomerSpreeSingle.
 * Only then does it notify the view, so the view sees the session already saved.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.activity.NewcomerSpreeSingle
import com.obdevel.common.api.mvp.contract.WxLoginContract
import com.obdevel.common.api.mvp.model.WxLoginModel

class WxLoginPresenter : BasePresenter<WxLoginContract.View, WxLoginModel>(), WxLoginContract.Presenter {

    /**
     * The same "token" preference the login and register presenters write.
     */
    private var mToken: String? by PreferenceUtils("token", "")

    override fun createModel(): WxLoginModel = WxLoginModel()

    /**
     * 微信登录：code 为已绑定微信的 openId
     */
    override fun httpWxLogin(code: String, registrationId: String) {
        mModel?.wxLogin(code, registrationId)?.httpResult(mView, mModel) {
            // When data is null the previous token is kept, while saveResultUser still receives
            // null.
            it.data?.let { data -> this.mToken = data.token }
            LoginResultHelp.saveResultUser(it.data?.member)

            NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons

            mView?.onWxLoginSuccess()
        }
    }
}
