/*
 * Drives the token refresh: it takes the token and registration id from the attached view, calls
 * the model with the current member id, and hands the reply to the view.
 */
package com.obdevel.app.member.token.mvp.presenter

import com.obdevel.app.member.token.mvp.contract.RefreshTokenContract
import com.obdevel.app.member.token.mvp.model.RefreshTokenModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class RefreshTokenPresenter : BasePresenter<RefreshTokenContract.View, RefreshTokenModel>(),
    RefreshTokenContract.Presenter {

    override fun createModel(): RefreshTokenModel = RefreshTokenModel()

    /** 刷新token */
    override fun httpRefreshToken() {
        // With no view or no model attached, no request is made and no callback fires.
        mView?.let {
            mModel?.let { model ->
                model.refreshToken(memberId, it.getToken(), it.getRegistrationId())?.httpResult(
                    mView,
                    mModel
                ) {
                    // Here it is the lambda's argument, which shadows the view from the outer let.
                    mView?.onRefreshTokenSuccess(it)
                }
            }
        }
    }

    /** -1 时为未登录 */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
