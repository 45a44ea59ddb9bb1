/*
 * Turns the three scheduling lookups into ApiUserService calls, and each returns null when
 * retrofitFactory is null. Only getServiceDateStaff builds a parameter map, which lets it leave
 * out the staff filter; the other two pass their arguments straight through.
 */
package com.obdevel.user.ui.service.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.AvailableAppointmentTimesBean
import com.obdevel.user.api.ServiceDateStaffBean
import com.obdevel.user.ui.service.mvp.contract.GetServiceStaffContract
import io.reactivex.rxjava3.core.Observable

class GetServiceStaffModel: BaseModel(), GetServiceStaffContract.Model {
    override fun getServiceDateStaff(
        skuId: Int,
        staffId: Int,
        day: String,
        lat: Double,
        lon: Double
    ): Observable<HttpPageResult<ServiceDateStaffBean>>? {
        val params = linkedMapOf<String, Any>()
        params["skuId"] = skuId
        params["day"] = day
        params["lat"] = lat
        params["lon"] = lon
        // A staffId of -1 leaves techId out of the query; any other value, 0 included, is sent as
        // techId.
        if (staffId!=-1) params["techId"] = staffId
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getServiceDateStaff(params)
    }

    override fun getShopServiceTime(
        shopId: Int,
        day: String
    ): Observable<HttpPageResult<String>>? =  retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getShopServiceTime(shopId,day)

    /**
     * memberId is forwarded unchanged; the presenter returns before reaching this call when it is
     * -1.
     */
    override fun getListOfAvailableAppointmentTimes(
        memberId: Int,
        addrId: Int,
        projectId: Int,
        skuId: Int,
        date: String
    ): Observable<HttpPageResult<AvailableAppointmentTimesBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getListOfAvailableAppointmentTimes(memberId,addrId,projectId,skuId,date)
    }
}
