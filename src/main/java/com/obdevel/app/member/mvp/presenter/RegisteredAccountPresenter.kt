/*
 * Runs registration: it passes every view field, empty or not, to the model, and in the httpResult
 * block saves the returned token, member and coupons before calling onRegisteredSuccess.
 */
package com.obdevel.app.member.mvp.presenter

import com.obdevel.app.member.mvp.contract.RegisteredAccountContract
import com.obdevel.app.member.mvp.model.RegisteredAccountModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.activity.NewcomerSpreeSingle

class RegisteredAccountPresenter : BasePresenter<RegisteredAccountContract.View, RegisteredAccountModel>(), RegisteredAccountContract.Presenter {

    /**
     * Backed by the PreferenceUtils delegate under key "token", with default "". The login
     * presenters use the same key.
     */
    private var mToken: String? by PreferenceUtils("token", "")

    override fun createModel(): RegisteredAccountModel = RegisteredAccountModel()

    override fun httpRegistered() {
        mView?.let {
            // The presenter checks nothing here; the model drops an empty parentId and incomplete
            // WeChat data.
            mModel?.registered(
                it.getPhone(),
                it.getCaptcha(),
                it.getRegistrationId(),
                it.getParentId(),
                it.getWxOpenId(),
                it.getWxName(),
                it.getWxUnionId(),
                it.getWxHeadImgUrl()
            )?.httpResult(this.mView, this.mModel) {
                it.data?.let { data -> this.mToken = data.token }
                LoginResultHelp.saveResultUser(it.data?.member)

                NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons

                mView?.onRegisteredSuccess()
            }
        }
    }

}
