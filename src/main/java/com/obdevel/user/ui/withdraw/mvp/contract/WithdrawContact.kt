package com.obdevel.user.ui.withdraw.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * Withdrawal of group-leader earnings to a bank card. Amounts are in fen; the pay password is the
 * raw input, MD5-ed by the presenter.
 */
interface WithdrawContact {
    interface View : BaseContract.View {
        fun getOrderFee(): Int
        fun getBalanceFee(): Int
        fun getBrokerFee(): Int
        fun getBankAddr(): String
        fun getBankName(): String
        fun getCardNo(): String
        fun getRealName(): String
        fun getPayPassword(): String
        fun onWithdrawSuccess()
    }

    interface Model : BaseContract.Model {
        fun withdraw(
            memberId: Int, orderFee: Int, balanceFee: Int, brokerFee: Int, realName: String, bankName: String,
            bankAddr: String, cardNo: String, payPassword: String, version: String
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpWithdraw()
    }
}
