/*
 * Declares the wallet lookup. The presenter sends the signed-in member's id through the model, and
 * on success the view gets the wallet bean, which may be null.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.MyWalletBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 查询钱包信息（钱包余额与账户余额）
 */
interface MyWalletContract {
    interface Model : BaseContract.Model {
        fun getMyWallet(memberId: Int): Observable<HttpResult<MyWalletBean>>?
    }

    interface View : BaseContract.View {
        fun getMyWalletSuccess(bean: MyWalletBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMyWallet()
    }
}
