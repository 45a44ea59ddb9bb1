package com.obdevel.user.bank.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.BankListBean
import io.reactivex.rxjava3.core.Observable

/**
 * Binding a bank card and the list of banks to pick from. A screen overrides the callback it uses.
 */
interface AddBankCardContract {
    interface View : BaseContract.View {
        fun onAddBankCardSuccess() {}
        fun onGetBankListSuccess(list: MutableList<BankListBean>?) {}
    }

    interface Model : BaseContract.Model {
        fun addBankCard(map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>?
        fun getBankList(memberId: Int): Observable<HttpResult<List<BankListBean>>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAddBankCard(realName: String, cardNo: String, bankName: String, bankCode: String, bankIcon: String, bankAddr: String)
        fun httpGetBankList()
    }
}
