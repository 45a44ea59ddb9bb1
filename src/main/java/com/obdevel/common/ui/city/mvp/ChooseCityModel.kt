/*
 * Fetches the hot cities and the full city list from the public API service, each with an empty
 * LinkedHashMap as parameters; each returns null when retrofitFactory or the service is missing.
 */
package com.obdevel.common.ui.city.mvp

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.api.HotCityBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class ChooseCityModel : BaseModel(), ChooseCityContract.Model {
    override fun getHotCityList(): Observable<HttpResult<List<HotCityBean>>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getHotCityList(linkedMapOf())

    override fun getChooseCityList(): Observable<HttpResult<List<ChooseCityBean>>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getChooseCityList(linkedMapOf())
}
