/*
 * Drives order payment from the view. It reads packNo, the sub-order number, payType, the password
 * and the package list from the view, checks them, picks the matching model call and sends the
 * result back to a view callback. payType 1 and 2 go to Alipay and WeChat requests whose data is
 * handed to the view. Types 3 and 4 need a six-character password, hashed by
 * PayPasswordUtils.convertMD5, before the generic pay call. Nothing is sent when no user is logged
 * in, and each failed check shows an error and returns early.
 */
package com.obdevel.common.ui.pay.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.ext.httpResultCode
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.ui.pay.mvp.contract.ConfirmOrderPayContract
import com.obdevel.common.ui.pay.mvp.model.ConfirmOrderPayModel
import com.obdevel.common.utils.PayPasswordUtils

class ConfirmOrderPayPresenter : BasePresenter<ConfirmOrderPayContract.View, ConfirmOrderPayModel>(),
    ConfirmOrderPayContract.Presenter {

    /**
     * -1 means no user is logged in; both request methods stop silently on it.
     */
    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    override fun createModel(): ConfirmOrderPayModel {
        return ConfirmOrderPayModel()
    }

    override fun httpPayOrder() {
        if (getMemberId() == -1) {
            return
        }
        // Inside apply, packNo, payType and the other values are read from the view, and if mView
        // is null the whole block is skipped.
        mView?.apply {
            if (packNo.isEmpty() && lastSubOrderNo.isEmpty()) { // 主订单号与子订单号必须存在一个
                mView?.showError("主订单与子订单号必须存在一个")
                return
            }
            // A payType outside 1 to 4 matches no branch, so no request is sent and no error is
            // shown.
            when (payType) {
                1 -> {  // 支付宝支付
                    mModel?.aliPayOrder(getMemberId(), packNo, lastSubOrderNo)
                        ?.httpResult(mView, mModel, success = { res ->
                            mView?.onOrderAliPaySuccess(res.data)
                        })
                }

                2 -> {  // 微信支付
                    mModel?.weChatPayOrder(getMemberId(), packNo, lastSubOrderNo)
                        ?.httpResult(mView, mModel, success = { res ->
                            mView?.onOrderWeChatPaySuccess(res.data)
                        })
                }

                3, 4 -> {  // 需要支付密码的支付方式
                    // Only the length is checked: "123456" passes, while "12345" shows an error
                    // and sends nothing.
                    if (payPassword.length != 6) {
                        mView?.showError("请输入支付密码")
                        return
                    }
                    val payPass = PayPasswordUtils.convertMD5(payPassword)
                    // An empty hash result is treated as a failure, so no password payment is sent
                    // without a password.
                    if (payPass.isEmpty()) {
                        mView?.showError("支付密码获取失败，请联系客服")
                        return
                    }

                    // Password payments use httpResultCode and onOrderPaySuccess, unlike the
                    // Alipay and WeChat branches, which pass res.data to their own callbacks.
                    mModel?.payOrder(
                        getMemberId(),
                        payType,
                        packNo,
                        lastSubOrderPayType,
                        lastSubOrderNo,
                        payPass
                    )?.httpResultCode(mView, mModel, onSuccess = {
                        mView?.onOrderPaySuccess(it)
                    })
                }

            }
        }
    }

    override fun httpCarPayOrder() {
        if (getMemberId() == -1) {
            return
        }
        mView?.apply {
            // Cart payment needs packNo, which the model sends as cartPackNo; the sub-order number
            // is not used here.
            if (packNo.isEmpty()) { // 主订单号必须存在一个
                mView?.showError("主订单必须存在一个")
                return
            }
            when (payType) {
                1 -> {  // 支付宝支付
                    mModel?.aliPayCarOrder(getMemberId(), packNo, packNoList)
                        ?.httpResult(mView, mModel, success = { res ->
                            mView?.onOrderAliPaySuccess(res.data)
                        })
                }

                2 -> {  // 微信支付
                    mModel?.weChatPayCarOrder(getMemberId(), packNo, packNoList)
                        ?.httpResult(mView, mModel, success = { res ->
                            mView?.onOrderWeChatPaySuccess(res.data)
                        })
                }

                3, 4 -> {  // 需要支付密码的支付方式
                    if (payPassword.length != 6) {
                        mView?.showError("请输入支付密码")
                        return
                    }
                    val payPass = PayPasswordUtils.convertMD5(payPassword)
                    if (payPass.isEmpty()) {
                        mView?.showError("支付密码获取失败，请联系客服")
                        return
                    }

                    // packNo fills cartPackNo, and packNoList becomes the indexed cartOrderList
                    // keys in the model.
                    mModel?.payCarOrder(getMemberId(), payType, packNo, payPass, packNoList)
                        ?.httpResultCode(mView, mModel, onSuccess = {
                            mView?.onOrderPaySuccess(it)
                        })
                }

            }
        }
    }
}
