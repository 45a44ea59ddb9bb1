/*
 * Fetches the catalog list for a district name through the ApiUserService from the base model's
 * retrofit factory. It yields null rather than an observable if the factory or service is missing.
 */
package com.obdevel.user.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.CatalogListBean
import com.obdevel.user.mvp.contract.CatalogListContract
import io.reactivex.rxjava3.core.Observable

class CatalogListModel : BaseModel(), CatalogListContract.Model {
    override fun getCatalogList(districtName: String): Observable<HttpResult<List<CatalogListBean>>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getCatalogList(districtName)
    }

}
