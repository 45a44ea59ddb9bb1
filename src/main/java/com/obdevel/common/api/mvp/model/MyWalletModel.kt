/*
 * Fetches wallet balances for a member id through ApiPublicService.getMyWallet. The Observable is
 * null when retrofitFactory is null or no service is obtained, and then nothing is sent.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.MyWalletBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.MyWalletContract
import io.reactivex.rxjava3.core.Observable

class MyWalletModel : BaseModel(), MyWalletContract.Model {

    override fun getMyWallet(memberId: Int): Observable<HttpResult<MyWalletBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getMyWallet(memberId)
}
