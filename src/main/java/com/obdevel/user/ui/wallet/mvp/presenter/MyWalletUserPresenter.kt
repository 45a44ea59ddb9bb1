/*
 * Sends a wallet top-up request for the logged-in member. It reads the amount, discount and
 * payment method from the view and rejects a zero amount. It then picks the Alipay or WeChat model
 * call by method and hands the response data to the matching view callback.
 */
package com.obdevel.user.ui.wallet.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.wallet.mvp.contract.MyWalletUserContract
import com.obdevel.user.ui.wallet.mvp.model.MyWalletUserModel

class MyWalletUserPresenter : BasePresenter<MyWalletUserContract.View, MyWalletUserModel>(),MyWalletUserContract.Presenter{
    override fun httpTopUpMoney() {
        // With no logged-in user the id is -1, so nothing is sent and the view gets no message.
        if (getMemberId() == -1) { return }
        mView?.run {
            if (orderFee == 0) {
                mView?.showError("请输入充值金额")
                return
            }
            // 1: Alipay, 2: WeChat Pay
            when(payMethod){
                1 -> {
                    mModel?.aliPayTopUpMoney(getMemberId(),orderFee,discountFee,payMethod)?.httpResult(mView, mModel) {
                        mView?.onAliPayTopUpSuccess(it.data)
                    }
                }
                2 -> {
                    mModel?.weChatTopUpMoney(getMemberId(),orderFee,discountFee,payMethod)?.httpResult(mView, mModel) {
                        mView?.onWeChatTopUpSuccess(it.data)
                    }
                }
                else -> {}
            }
        }
    }

    override fun createModel(): MyWalletUserModel = MyWalletUserModel()

    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1
}
