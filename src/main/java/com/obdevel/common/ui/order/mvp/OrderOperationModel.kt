/*
 * Wraps each order action the order screens need (finishing, cancelling, rescheduling, deleting,
 * contact lookup, add-on decisions, wash-flow confirmations) as a single request on
 * ApiPublicService, obtained from the retrofitFactory inherited from BaseModel. Each method
 * returns the service's Observable without subscribing, so nothing is sent until the caller
 * subscribes. Any method returns null when retrofitFactory is null or yields no service, so
 * callers must handle a null result. The class keeps no state of its own.
 */
package com.obdevel.common.ui.order.mvp

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.OrderPlusPayBean
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

import java.util.LinkedHashMap

class OrderOperationModel : BaseModel(), OrderOperationContract.Model {
    override fun police(memberId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.police(memberId, orderNo, phone)
    }

    /**
     * 确认完成（完成订单）
     */
    override fun finishOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.finishOrder(memberId, orderNo)
    }

    /**
     * Takes a pack number, not an order number. cancelCarOrder takes the same kind of value but
     * sends it to a different endpoint, so callers must choose the method that matches the order
     * type.
     */
    override fun cancelOrder(memberId: Int, packNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.cancelOrder(memberId, packNo)
    }

    override fun cancelCarOrder(memberId: Int, packNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.cancelCarOrder(memberId, packNo)
    }



    override fun cancelAfterSale(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.cancelAfterSale(memberId, reverseNo)
    }

    /**
     * 获取安全的联系方式
     */
    override fun getSecretPhone(
        memberId: Int,
        orderNo: String,
        memberPhone: String,
        objPhone: String
    ): Observable<HttpResult<String>>? {
        // The choice of endpoint depends only on whether objPhone is empty. With an empty
        // objPhone, the lookup uses memberId and orderNo and ignores memberPhone. With any
        // non-empty objPhone, it uses memberPhone and objPhone and ignores orderNo. For example,
        // objPhone "" leads to getOrderSecretPhone(memberId, orderNo).
        return if (objPhone.isEmpty()) {
            retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
                ?.getOrderSecretPhone(memberId, orderNo)
        } else {
            retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
                ?.getTechPhoneSecretPhone(memberId, memberPhone, objPhone)
        }
    }

    /**
     * 同意追加订单
     */
    override fun plusOrder(memberId: Int, orderNo: String): Observable<HttpResult<OrderPlusPayBean>>? {
        // Unlike refusePlusOrder, a successful response carries an OrderPlusPayBean payload rather
        // than an untyped body.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.confirmPlusOrder(memberId, orderNo)
    }

    /**
     * 拒绝追加订单
     */
    override fun refusePlusOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.refusePlusOrder(memberId, orderNo)
    }

    /**
     * 清洗确认收货
     */
    override fun confirmReceive(memberId: Int, orderNo: String, reverseNo: String): Observable<HttpResult<Any>>? {
        // Fields are sent as a string map, so memberId is converted to text. LinkedHashMap keeps
        // the insertion order memberId, orderNo, reverseNo.
        val argsMap = LinkedHashMap<String, String>()
        argsMap["memberId"] = memberId.toString()
        argsMap["orderNo"] = orderNo
        // An empty reverseNo is left out of the request entirely rather than sent blank. For
        // example, reverseNo "" gives a two-entry map.
        if (reverseNo.isNotEmpty()) {
            argsMap["reverseNo"] = reverseNo
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.washConfirmReceive(argsMap)
    }
    /**
     * 清洗确认工厂异常
     */
    override fun confirmFactoryException(memberId: Int, orderNo: String, reverseNo: String): Observable<HttpResult<Any>>? {
        // Builds its map by the same rule as confirmReceive: reverseNo is included only when it is
        // non-empty.
        val argsMap = LinkedHashMap<String, String>()
        argsMap["memberId"] = memberId.toString()
        argsMap["orderNo"] = orderNo
        if (reverseNo.isNotEmpty()) {
            argsMap["reverseNo"] = reverseNo
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.washConfirmFactoryException(argsMap)
    }

    /**
     * 修改预约时间
     */
    override fun changeReserveTime(
        memberId: Int,
        orderNo: String,
        remark: String,
        addrId: Int,
        businessId: Int,
        serviceDate: String,
        serviceTime: String
    ): Observable<HttpResult<Any>>? {
        val argsMap = LinkedHashMap<String, String>()
        argsMap["memberId"] = memberId.toString()
        argsMap["orderNo"] = orderNo
        // Only remark is optional. The other five fields are always sent, so an addrId or
        // businessId of 0 goes out as "0".
        if (remark.isNotEmpty()) {
            argsMap["remark"] = remark
        }
        argsMap["addrId"] = addrId.toString()
        argsMap["businessId"] = businessId.toString()
        argsMap["serviceDate"] = serviceDate
        argsMap["serviceTime"] = serviceTime
        // serviceDate and serviceTime are passed through as given, with no format check here.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.changeReserveTime(argsMap)
    }

    /**
     * 删除订单
     */
    override fun deleteOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        // Unlike the wash confirmations, this call passes plain arguments instead of a map.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.deleteOrder(memberId, orderNo)
    }
}
