/*
 * Asks the public API service, obtained through the base model's retrofitFactory, for a member's
 * address list or for the deletion of one address. Each method yields null when the factory or the
 * service is missing, and AddressManagePresenter's safe calls then send nothing.
 */
package com.obdevel.common.ui.address.mvp.model

import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.ui.address.mvp.contract.AddressManageContract
import io.reactivex.rxjava3.core.Observable

class AddressManageModel : BaseModel(), AddressManageContract.Model {

    override fun getAddressManageList(map: LinkedHashMap<String, Int>): Observable<HttpResult<List<AddressManageListBean>>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getAddressManageList(map)

    override fun deleteAddress(memberId: Int, addrId: Int): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.deleteAddress(memberId, addrId)
}
