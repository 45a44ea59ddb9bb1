/*
 * Requests one page of technicians for a catalog near the given coordinates. Values go to
 * ApiUserService as separate arguments, with no -1 filtering, and the result is null when the
 * factory or the service is null.
 */
package com.obdevel.user.ui.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.TechListBean
import com.obdevel.user.ui.tech.mvp.contract.TechListContract
import io.reactivex.rxjava3.core.Observable

class TechListModel: BaseModel(), TechListContract.Model{

    override fun getTechList(catalogFirstId: Int, lat: Double, lon: Double, ps: Int, pn: Int): Observable<HttpPageResult<TechListBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getTechList(catalogFirstId, lat, lon, pn, ps)
    }

}
