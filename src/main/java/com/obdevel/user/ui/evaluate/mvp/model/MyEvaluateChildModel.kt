/*
 * Builds the review-list request as an ordered parameter map and passes it to the user API service
 * taken from the retrofit factory. The result is null when the factory or the service is missing.
 */
package com.obdevel.user.ui.evaluate.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.MyEvaluateChildBean
import com.obdevel.user.ui.evaluate.mvp.contract.MyEvaluateChildContract

import io.reactivex.rxjava3.core.Observable

class MyEvaluateChildModel : BaseModel(), MyEvaluateChildContract.Model {

    override fun getMyEvaluateList(memberId: Int, hasPic: Int, pn: Int, ps: Int): Observable<HttpPageResult<MyEvaluateChildBean>>? {
        // hasPic -1 leaves the filter out, as the review lists of a project do.
        val map = linkedMapOf<String, Any>("memberId" to memberId, "pn" to pn, "ps" to ps)
        // Any other value is sent. Example: hasPic 1, pn 2, ps 20 gives memberId, pn, ps, then
        // hasPic.
        if (hasPic != -1) map["hasPic"] = hasPic
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getMyEvaluateList(map)
    }
}
