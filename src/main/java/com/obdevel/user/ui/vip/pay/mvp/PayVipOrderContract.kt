/*
 * Sets the contract for paying a membership order. The View exposes the payment inputs and gets
 * one callback for each payment route. The Presenter's single httpPayOrder call reads those
 * inputs, and the Model turns them into nullable request Observables.
 */
package com.obdevel.user.ui.vip.pay.mvp

import com.obdevel.baselib.api.OrderWxPayBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface PayVipOrderContract {

    /**
     * Return types are nullable, so callers chain on them with safe calls, and a null result means
     * no request is made.
     */
    interface Model : BaseContract.Model {

        /**
         * 支付会员开通订单
         */
        fun payOrder(
            memberId: Int,
            payType: Int,
            payFee: Int,
            orderNo: String,
            payPassword: String
        ): Observable<HttpResult<Any>>?

        /**
         * 支付宝支付会员开通订单
         */
        fun aliPayOrder(
            memberId: Int,
            payFee: Int,
            orderNo: String,
        ): Observable<HttpResult<String>>?

        /**
         * 微信支付会员开通订单
         */
        fun weChatPayOrder(
            memberId: Int,
            payFee: Int,
            orderNo: String
        ): Observable<HttpResult<OrderWxPayBean>>?
    }

    /**
     * The presenter reads these properties when httpPayOrder runs, so they must hold current
     * values at that moment.
     */
    interface View : BaseContract.View {
        /**
         * 支付类型
         */
        val payType: Int

        /**
         * 支付价格
         */
        val payFee: Int

        /**
         * 支付订单号
         */
        val orderNo: String

        /**
         * 支付密码
         */
        val payPassword: String


        /**
         * 会员开通，余额支付成功
         */
        fun onOrderPaySuccess(result: HttpResult<Any>?)

        /**
         * 会员开通，支付宝支付成功
         */
        fun onOrderAliPaySuccess(data:String?)

        /**
         * 会员开通，微信支付成功
         */
        fun onOrderWeChatPaySuccess(data:OrderWxPayBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * M层请求支付会员开通订单的数据
         */
        fun httpPayOrder()
    }

}
