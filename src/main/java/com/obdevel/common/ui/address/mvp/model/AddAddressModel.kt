/*
 * Model that sends address add and update requests through the ApiPublicService obtained from the
 * Retrofit factory, passing the map through unchanged as the request parameters. When the factory
 * or the service is missing, the result is null, so callers must handle a null observable.
 */
package com.obdevel.common.ui.address.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.ui.address.mvp.contract.AddAddressContract
import io.reactivex.rxjava3.core.Observable

class AddAddressModel : BaseModel(), AddAddressContract.Model {

    override fun addAddress(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.addAddress(map)

    override fun updateAddress(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.updateAddress(map)
}
