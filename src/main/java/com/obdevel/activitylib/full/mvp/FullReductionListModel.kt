/*
 * Looks up the activity-list endpoint through retrofitFactory; a null factory makes the whole call
 * null, and the presenter's ?. chain then sends nothing.
 */
package com.obdevel.activitylib.full.mvp

import com.obdevel.activitylib.api.ApiActivityService
import com.obdevel.activitylib.api.FullReductionListResultBean
import com.obdevel.baselib.mvp.BaseModel
import io.reactivex.rxjava3.core.Observable

class FullReductionListModel : BaseModel(), FullReductionListContract.Model {

    override fun getMoneyOffPage(pn: Int, ps: Int): Observable<FullReductionListResultBean>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getMoneyOffPage(pn, ps)
}
