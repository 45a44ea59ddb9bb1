/*
 * Fetches the invited friends' prize records through ApiActivityService, passing the request map
 * unchanged. It returns null when retrofitFactory or the service is null.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.activitylib.api.ApiActivityService
import com.obdevel.activitylib.api.LookPrizeDetailsBean
import com.obdevel.baselib.mvp.BaseModel
import io.reactivex.rxjava3.core.Observable

class LookPrizeDetailsModel : BaseModel(), LookPrizeDetailsContract.Model {

    override fun getLookPrizeDetails(map: LinkedHashMap<String, Any>): Observable<LookPrizeDetailsBean>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getLookPrizeDetails(map)
}
