/*
 * Passes the withdrawal fields, in the order received, to ApiUserService's withdraw call. When the
 * base model has no retrofitFactory, or the factory returns no service, the result is null and the
 * presenter's chain does nothing.
 */
package com.obdevel.user.ui.withdraw.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.withdraw.mvp.contract.WithdrawContact
import io.reactivex.rxjava3.core.Observable

class WithdrawModel : BaseModel(), WithdrawContact.Model {
    override fun withdraw(
        memberId: Int, orderFee: Int, balanceFee: Int, brokerFee: Int, realName: String, bankName: String,
        bankAddr: String, cardNo: String, payPassword: String, version: String
    ): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.withdraw(memberId, orderFee, balanceFee, brokerFee, realName, bankName, bankAddr, cardNo, payPassword, version)
}
