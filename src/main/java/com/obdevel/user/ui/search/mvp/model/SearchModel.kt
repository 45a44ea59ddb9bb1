/*
 * Supplies the hot-search list by obtaining ApiPublicService from the base model's
 * retrofitFactory. It returns null rather than a request when the factory or service is
 * unavailable.
 */
package com.obdevel.user.ui.search.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.HotSearchBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.ui.search.mvp.contract.SearchContract
import io.reactivex.rxjava3.core.Observable

class SearchModel : BaseModel(), SearchContract.Model {

    override fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getHotSearchList()
    }
}
