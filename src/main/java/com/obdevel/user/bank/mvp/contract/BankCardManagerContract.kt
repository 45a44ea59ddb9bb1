/*
 * Defines three roles for the bank card screen. The view receives the loaded list and the delete
 * confirmation. The presenter starts both requests. The model returns the network observables,
 * which may be null.
 */
package com.obdevel.user.bank.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.BankCardBean
import io.reactivex.rxjava3.core.Observable

/**
 * The member's bank cards: list and delete.
 */
interface BankCardManagerContract {
    interface View : BaseContract.View {
        fun onGetBankCardManagerList(list: MutableList<BankCardBean>?)
        fun onDeleteBankCardSuccess()
    }

    interface Model : BaseContract.Model {
        fun getBankCardList(memberId: Int): Observable<HttpResult<List<BankCardBean>>>?
        fun deleteBankCard(memberId: Int, bankCardId: Int): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBankCardManagerList()
        fun httpDeleteBankCard(bankCardId: Int)
    }
}
