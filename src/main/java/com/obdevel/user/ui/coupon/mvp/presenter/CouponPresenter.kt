/*
 * Sends coupon requests for the logged-in member. Each method returns early unless memberId is set
 * and a view is attached, then calls CouponModel and passes the results to the view inside
 * httpResult.
 */
package com.obdevel.user.ui.coupon.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.coupon.mvp.contract.CouponContract
import com.obdevel.user.ui.coupon.mvp.model.CouponModel

class CouponPresenter : BasePresenter<CouponContract.View, CouponModel>(),CouponContract.Presenter {

    private val memberId: Int
        get() {
            // Read from LoginResultHelp on every access, and -1 when there is no user or no
            // memberId.
            return LoginResultHelp.getUser()?.memberId ?: -1
        }
    override fun createModel(): CouponModel =CouponModel()

    override fun httpGetCouponList() {
        if(memberId == -1) return
        mView?:return
        mModel?.getCouponList(memberId,mView!!.getPn())?.httpResult(mView,mModel){
            mView?:return@httpResult
            // A null total reaches the view as -1.
            mView!!.onGetCouponListSuccess(it.data,it.total ?: -1)
        }

    }

    override fun httpExchangeCoupon(cdk: String) {
        if(memberId == -1) return
        mView?:return
        mModel?.getExchanegCoupon(memberId,cdk)?.httpResult(mView,mModel){
            mView?:return@httpResult
            mView!!.onExchanegCouponeSuccess()
        }
    }
}
