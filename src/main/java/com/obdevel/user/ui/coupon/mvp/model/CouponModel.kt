/*
 * Builds the coupon network requests on the ApiUserService obtained from retrofitFactory, and
 * returns null when the factory or the service is null, so callers must handle a missing
 * Observable.
 */
package com.obdevel.user.ui.coupon.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.ui.coupon.mvp.contract.CouponContract

import io.reactivex.rxjava3.core.Observable

class CouponModel : BaseModel(),CouponContract.Model {
    override fun getCouponList(memberId: Int,pn:Int): Observable<HttpPageResult<CouponListBean>>? {
        // The query map holds memberId, pn and a fixed ps of 20, kept in insertion order.
        val map = LinkedHashMap<String, Int>()
        map["memberId"] = memberId
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getCouponList(map)
    }

    override fun getExchanegCoupon(memberId: Int, cdk: String): Observable<HttpPageResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.exchangeCoupon(memberId ,cdk)
    }
}
