/*
 * Looks up WeChat user info from an authorization code and binds a WeChat account to a member.
 * Each request forwards its arguments to WxInfoModel and reports success to the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.WxInfoContract
import com.obdevel.common.api.mvp.model.WxInfoModel

class WxInfoPresenter : BasePresenter<WxInfoContract.View, WxInfoModel>(), WxInfoContract.Presenter {

    override fun createModel(): WxInfoModel = WxInfoModel()

    /**
     * 用微信授权码查询微信用户信息（已绑定时带 memberId 与 phone）
     */
    override fun httpGetWxInfo(code: String) {
        mModel?.getWxInfo(code)?.httpResult(mView, mModel) {
            mView?.onGetWxInfoSuccess(it.data)
        }
    }

    /**
     * 绑定微信
     */
    override fun httpWxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String) {
        // The member id comes from the caller, not from LoginResultHelp as in the wallet and
        // message presenters.
        mModel?.wxBinding(memberId, openId, wxName, unionId, headImgUrl)?.httpResult(mView, mModel) {
            mView?.onWxBindingSuccess()
        }
    }
}
