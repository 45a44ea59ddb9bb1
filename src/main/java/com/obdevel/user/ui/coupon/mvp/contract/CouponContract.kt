/*
 * Declares the coupon screen's contracts: the presenter asks the model for coupon list pages and
 * coupon exchanges, then reports results back to the view through its success callbacks.
 */
package com.obdevel.user.ui.coupon.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.CouponListBean

import io.reactivex.rxjava3.core.Observable

interface CouponContract {
    interface Model : BaseContract.Model {
        fun getCouponList(memberId: Int,pn: Int) : Observable<HttpPageResult<CouponListBean>>?
        //兑换优惠券
        fun getExchanegCoupon(memberId: Int,cdk: String) : Observable<HttpPageResult<Any>>?
    }

    interface View : BaseContract.View {
        /**
         * Supplies the pn value that the presenter forwards to the model's list request when the
         * request is made.
         */
        fun getPn(): Int
        fun onGetCouponListSuccess(list: List<CouponListBean>?, total: Int)
        //兑换优惠券成功
        fun onExchanegCouponeSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        //获取用户领取的优惠券
        fun httpGetCouponList()
        //兑换优惠券
        fun httpExchangeCoupon(cdk: String)
    }
}
