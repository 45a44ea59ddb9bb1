/*
 * Requests an SMS captcha using the phone and type the view supplies at call time, then tells the
 * view the captcha was sent.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.model.GetCaptchaModel

class GetCaptchaPresenter : BasePresenter<GetCaptchaContract.View, GetCaptchaModel>(), GetCaptchaContract.Presenter {

    override fun createModel(): GetCaptchaModel = GetCaptchaModel()

    /**
     * 获取短信验证码
     */
    override fun httpGetCaptcha() {
        // With no view attached there is no phone or type to read, so no request is made.
        mView?.let {
            mModel?.getCaptcha(it.getPhone(), it.getCaptchaType())?.httpResult(mView, mModel) {
                mView?.onGetCaptchaSuccess()
            }
        }
    }
}
