/*
 * Books a service date and time for an existing order by posting a parameter map through
 * ApiUserService.postSubscribeService, or returns null when retrofitFactory is null.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.order.mvp.contract.SubscribeServiceContract
import io.reactivex.rxjava3.core.Observable

class SubscribeServiceModel : BaseModel(),
    SubscribeServiceContract.Model
{
    override fun subscribeService(
        memberId: Int,
        orderNo: String,
        remark: String,
        serviceDate: String,
        serviceTime: String,
        addressId: Int,
        serviceStaffId: Int
    ): Observable<HttpResult<Any>>? {
        val paramsMap = mutableMapOf<String, Any>().apply {
            put("memberId", memberId)
            put("orderNo", orderNo)
            // remark, serviceDate and serviceTime are always sent, even when empty.
            put("remark", remark)
            put("serviceDate", serviceDate)
            put("serviceTime", serviceTime)
            // A value of -1 means no address or staff was chosen, and it leaves addrId or
            // businessId out of the map.
            if (addressId != -1) {
                put("addrId", addressId)
            }
            if (serviceStaffId != -1) {
                put("businessId", serviceStaffId)
            }
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.postSubscribeService(paramsMap)
    }
}
