/*
 * Contract for claiming the new-user gift pack and claiming a project's coupons from a web page
 * link. Both requests take the member id. Coupon claims also need a project id parsed from the
 * link.
 */
package com.obdevel.activitylib.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ActivityGetGifyDataContract {
    interface View : BaseContract.View {
        /**
         * 新人礼包领取成功
         */
        fun onActivityGetGifyDataSuccess()

        /**
         * 指定优惠券领取成功，原样带回 H5 给的 url
         */
        fun ongetSpecifiedCouponsDataSuccess(url: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpActivityGetGifyData()

        /**
         * url: "next://getServiceByCoupon,<projectId>"
         */
        fun httpGetSpecifiedCouponsData(url: String)
    }

    interface Model : BaseContract.Model {
        /**
         * The response body is not read; only a successful result matters.
         */
        fun activityGetGifyData(memberId: Int): Observable<HttpResult<Any>>?

        fun getSpecifiedCouponsData(memberId: Int, projectId: Int): Observable<HttpResult<Any>>?
    }
}
