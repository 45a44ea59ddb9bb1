/*
 * Builds string parameter maps for the three membership payment requests and hands each map to the
 * matching ApiUserService call. payOrder passes the caller's payType through. The Alipay and
 * WeChat methods fix payType at 1 and 2, the same codes the presenter uses to pick them.
 */
package com.obdevel.user.ui.vip.pay.mvp

import com.obdevel.baselib.api.OrderWxPayBean
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import io.reactivex.rxjava3.core.Observable

class PayVipOrderModel : BaseModel(), PayVipOrderContract.Model {

    /**
     * 支付会员开通订单
     */
    override fun payOrder(
        memberId: Int,
        payType: Int,
        payFee: Int,
        orderNo: String,
        payPassword: String
    ): Observable<HttpResult<Any>>? {
        // LinkedHashMap keeps the parameters in the order they are added, and every value is
        // converted to a string first.
        val map = LinkedHashMap<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = payType.toString()
        map["payFee"] = payFee.toString()
        // An empty order number or password is left out of the map rather than sent as an empty
        // value.
        if (orderNo.isNotEmpty()) map["orderNo"] = orderNo
        if (payPassword.isNotEmpty()) map["payPassword"] = payPassword

        // Evaluates to null when retrofitFactory or the obtained service is null; the caller then
        // makes no request and shows nothing.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.payVipOrder(map)
    }

    /**
     * 支付宝支付会员开通订单
     */
    override fun aliPayOrder(
        memberId: Int,
        payFee: Int,
        orderNo: String
    ): Observable<HttpResult<String>>? {
        val map = LinkedHashMap<String, String>()
        map["memberId"] = memberId.toString()
        // Fixed code 1, the same payType value the presenter maps to this method.
        map["payType"] = "1"
        map["payFee"] = payFee.toString()
        if (orderNo.isNotEmpty()) map["orderNo"] = orderNo

        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.aliPayVipOrder(map)
    }

    /**
     * 微信支付会员开通订单
     */
    override fun weChatPayOrder(
        memberId: Int,
        payFee: Int,
        orderNo: String
    ): Observable<HttpResult<OrderWxPayBean>>? {
        val map = LinkedHashMap<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = "2"
        map["payFee"] = payFee.toString()
        if (orderNo.isNotEmpty()) map["orderNo"] = orderNo

        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.weChatPayVipOrder(map)
    }
}
