/*
 * Fetches the rebate-ratio list for a member through ApiActivityService. It yields null when
 * retrofitFactory or the obtained service is null.
 */
package com.obdevel.activitylib.invite.mvp

import com.obdevel.activitylib.api.ApiActivityService
import com.obdevel.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class InvitePoliteModel : BaseModel(), InvitePoliteContract.Model {

    override fun getRebateRatioList(memberId: Int): Observable<HttpResult<List<InvitePoliteWelfareRebateRatioBean>>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePoliteRebateRatioList(memberId)
}
