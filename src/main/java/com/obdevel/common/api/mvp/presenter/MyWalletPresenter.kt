/*
 * Loads the signed-in member's wallet, passing false to httpResult, and hands the possibly null
 * bean to the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.MyWalletContract
import com.obdevel.common.api.mvp.model.MyWalletModel

class MyWalletPresenter : BasePresenter<MyWalletContract.View, MyWalletModel>(), MyWalletContract.Presenter {

    override fun createModel(): MyWalletModel = MyWalletModel()

    override fun httpGetMyWallet() {
        // A missing user or member id becomes -1, which stops the request before the model is
        // called.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) return
        mModel?.getMyWallet(memberId)?.httpResult(mView, mModel, false) {
            mView?.getMyWalletSuccess(it.data)
        }
    }
}
