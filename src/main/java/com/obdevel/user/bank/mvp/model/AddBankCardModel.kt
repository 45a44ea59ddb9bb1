/*
 * Turns the add-card and bank-list calls into requests on ApiUserService, obtained from the base
 * model's retrofit factory. If that factory is null, each method returns null, and the presenter's
 * safe calls then skip the request.
 */
package com.obdevel.user.bank.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.BankListBean
import com.obdevel.user.bank.mvp.contract.AddBankCardContract
import io.reactivex.rxjava3.core.Observable

class AddBankCardModel : BaseModel(), AddBankCardContract.Model {
    override fun addBankCard(map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.addBankCard(map)

    override fun getBankList(memberId: Int): Observable<HttpResult<List<BankListBean>>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getBankList(memberId)
}
