/*
 * Defines the MVP contract for the open-VIP screen. The presenter's request methods take no
 * arguments; they read the order inputs from the view, pass them to the model's network calls, and
 * hand the result lists or the created order back through the view callbacks.
 */
package com.obdevel.user.ui.vip.mvp

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.OpenVipConfigBean
import com.obdevel.user.api.OpenVipRightsBean

import io.reactivex.rxjava3.core.Observable

interface OpenVipContract {
    interface Model: BaseContract.Model{
        /**
         * Each call returns a nullable Observable, so callers must chain with safe calls.
         */
        fun getVipConfig(memberId:Int): Observable<HttpPageResult<OpenVipConfigBean>>?
        fun getVipRights(memberId: Int,vipLevelId:Int): Observable<HttpPageResult<OpenVipRightsBean>>?
        fun createVipOrder(memberId: Int,
                           vipLevelId: Int,
                           orderFee: Int,
                           orderType: Int,
                           shopId: Int
        ): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>?
    }

    /**
     * The presenter refuses to create an order while shopId is -1.
     */
    interface View: BaseContract.View{
        //vip level id
        val vipLevelId: Int
        //订单金额
        val orderFee:Int
        //订单类型
        val orderType:Int
        //归属门店
        val shopId:Int
        fun onGetVipConfigSuccess(list: MutableList<OpenVipConfigBean>?)
        fun onGetVipRightsSuccess(list: MutableList<OpenVipRightsBean>?)
        fun onCreateVipOrderSuccess(data: ConfirmOrderCreateSuccessBean?)

    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetVipConfig()
        fun httpGetVipRights()

        fun httpCreateVipOrder()
    }
}
