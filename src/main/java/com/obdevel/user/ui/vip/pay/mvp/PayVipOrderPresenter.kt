/*
 * Runs a membership order payment by reading inputs from the view and dispatching on payType to
 * one of the model's three requests. Results come back through the httpResult or httpResultCode
 * extensions into the view's matching success callback.
 */
package com.obdevel.user.ui.vip.pay.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.ext.httpResultCode
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.utils.PayPasswordUtils

class PayVipOrderPresenter : BasePresenter<PayVipOrderContract.View, PayVipOrderModel>(),
    PayVipOrderContract.Presenter {

    override fun createModel(): PayVipOrderModel = PayVipOrderModel()

    /**
     * Looked up from LoginResultHelp on every read; -1 marks that no user is logged in.
     */
    private val memberId: Int
        get() {
            val userResultBean: LoginResultBean.Member? = LoginResultHelp.getUser()
            return if (userResultBean == null) -1 else userResultBean.memberId
        }

    /**
     * M层请求支付会员开通订单的数据
     */
    override fun httpPayOrder() {
        // With no logged-in user the method returns without showing any error.
        if (memberId == -1) return
        mView?.run {
            if (orderNo.isEmpty()) {
                mView?.showError("未获取到支付订单号")
                // The labelled return exits httpPayOrder itself, not only the run block.
                return@httpPayOrder
            }
            // Types 1 and 2 need no password, 3 and 4 take the password path, and any other value
            // does nothing.
            when (payType) {
                1 -> {
                    mModel?.aliPayOrder(memberId, payFee, orderNo)?.httpResult(mView, mModel) {
                        mView?.onOrderAliPaySuccess(it.data)
                    }
                }
                2 -> {
                    mModel?.weChatPayOrder(memberId, payFee, orderNo)?.httpResult(mView, mModel) {
                        mView?.onOrderWeChatPaySuccess(it.data)
                    }
                }
                3, 4 -> {
                    // Exactly six characters are required, so an entry such as 12345 or an empty
                    // one shows the prompt and stops.
                    if (payPassword.length != 6) {
                        mView?.showError("请输入支付密码")
                        return@httpPayOrder
                    }
                    val pd: String = PayPasswordUtils.convertMD5(payPassword)
                    // An empty converted value stops the request here, because the model would
                    // otherwise drop the password field silently.
                    if (pd.isEmpty()) {
                        mView?.showError("支付密码获取失败，请联系客服")
                        return@httpPayOrder
                    }
                    mModel?.payOrder(memberId, payType, payFee, orderNo, pd)
                        ?.httpResultCode(mView, mModel) {
                            mView?.onOrderPaySuccess(it)
                        }
                }
                else -> {}
            }
        }
    }
}
