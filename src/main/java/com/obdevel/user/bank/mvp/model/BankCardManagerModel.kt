/*
 * Maps listing and deleting a member's bank cards onto ApiUserService calls through the base
 * model's retrofit factory. Each method returns null when the factory is null, so the presenter's
 * chained safe calls send nothing in that case.
 */
package com.obdevel.user.bank.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.BankCardBean
import com.obdevel.user.bank.mvp.contract.BankCardManagerContract
import io.reactivex.rxjava3.core.Observable

class BankCardManagerModel : BaseModel(), BankCardManagerContract.Model {
    override fun getBankCardList(memberId: Int): Observable<HttpResult<List<BankCardBean>>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getBankCardList(memberId)

    override fun deleteBankCard(memberId: Int, bankCardId: Int): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.deleteBankCard(memberId, bankCardId)
}
