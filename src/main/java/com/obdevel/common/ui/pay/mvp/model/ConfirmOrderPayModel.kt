/*
 * Builds string maps for each order payment request and passes them to the matching
 * ApiPublicService call, returning that call's Observable without subscribing to it. Single-order
 * methods take a main order number and/or a sub-order number, and add each key only when its value
 * is non-empty. Cart methods take a cart package number plus a list of package numbers, which are
 * flattened into indexed keys. The Alipay and WeChat variants fix payType to "1" and "2", while
 * the generic variants pass the caller's payType and an optional password. The safe-call chain
 * returns null if getRetrofitFactory() or the service lookup gives null.
 */
package com.obdevel.common.ui.pay.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.OrderWxPayBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.ui.pay.mvp.contract.ConfirmOrderPayContract
import io.reactivex.rxjava3.core.Observable

class ConfirmOrderPayModel : BaseModel(), ConfirmOrderPayContract.Model {

    override fun payOrder(
        memberId: Int,
        payType: Int,
        packNo: String,
        lastSubOrderPayType: Int,
        lastSubOrderNo: String,
        payPassword: String
    ): Observable<HttpResult<Any>>? {
        // Only keys that are set reach the request, so a missing packNo or subOrderNo is left out
        // rather than sent empty.
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = payType.toString()
        if (packNo.isNotEmpty()) {  // 如果有主单号
            map["packNo"] = packNo
        }
        if (lastSubOrderNo.isNotEmpty()) {  // 如果有子单号
            // -1 means there is no sub-order pay type, so paySubType is left out while subOrderNo
            // is still sent; e.g. (-1, "S1") adds only subOrderNo=S1.
            if (lastSubOrderPayType != -1) {
                map["paySubType"] = lastSubOrderPayType.toString()
            }
            map["subOrderNo"] = lastSubOrderNo
        }
        // ConfirmOrderPayPresenter passes the output of PayPasswordUtils.convertMD5 here; an empty
        // string adds no payPassword key.
        if (payPassword.isNotEmpty()) {
            map["payPassword"] = payPassword
        }

        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.payOrder(map)
    }

    override fun aliPayOrder(
        memberId: Int,
        packNo: String,
        lastSubOrderNo: String
    ): Observable<HttpResult<String>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = "1"
        if (packNo.isNotEmpty()) {  // 如果有主单号
            map["packNo"] = packNo
        }
        if (lastSubOrderNo.isNotEmpty()) {  // 如果有子单号
            // paySubType is attached only together with subOrderNo, so a request with only a main
            // order carries just memberId, payType and packNo.
            map["paySubType"] = "10"
            map["subOrderNo"] = lastSubOrderNo
        }
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.aliPayOrder(map)
    }

    override fun weChatPayOrder(
        memberId: Int,
        packNo: String,
        lastSubOrderNo: String
    ): Observable<HttpResult<OrderWxPayBean>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = "2"
        if (packNo.isNotEmpty()) {  // 如果有主单号
            map["packNo"] = packNo
        }
        if (lastSubOrderNo.isNotEmpty()) {  // 如果有子单号
            // The same rule applies as in aliPayOrder, with its own fixed paySubType value.
            map["paySubType"] = "20"
            map["subOrderNo"] = lastSubOrderNo
        }
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.weChatPayOrder(map)
    }

    override fun payCarOrder(
        memberId: Int,
        payType: Int,
        cartPackNo: String,
        payPassword: String,
        packNoList: List<String>
    ): Observable<HttpResult<Any>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = payType.toString()
        // cartPackNo is always put here, even when empty, unlike the Alipay and WeChat cart
        // variants, which skip an empty one.
        map["cartPackNo"] = cartPackNo
        if (packNoList.isNotEmpty()) {
            // Each list entry becomes an indexed key, e.g. ["A","B"] gives
            // cartOrderList[0].packNo=A and cartOrderList[1].packNo=B; an empty list adds nothing.
            packNoList.forEachIndexed { index, s ->
                map["cartOrderList[$index].packNo"] = s
            }
        }
        if (payPassword.isNotEmpty()) {
            map["payPassword"] = payPassword
        }
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.payCarOrder(map)
    }

    override fun aliPayCarOrder(
        memberId: Int,
        packNo: String,
        packNoList: List<String>
    ): Observable<HttpResult<String>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = "1"
        if (packNo.isNotEmpty()) {
            map["cartPackNo"] = packNo
        }
        if (packNoList.isNotEmpty()) {
            packNoList.forEachIndexed { index, s ->
                map["cartOrderList[$index].packNo"] = s
            }
        }
        // Cart Alipay reuses the single-order aliPayOrder endpoint; the cartPackNo and
        // cartOrderList keys mark the request, and no paySubType is added.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.aliPayOrder(map)
    }

    override fun weChatPayCarOrder(
        memberId: Int,
        packNo: String,
        packNoList: List<String>
    ): Observable<HttpResult<OrderWxPayBean>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = "2"
        if (packNo.isNotEmpty()) {
            map["cartPackNo"] = packNo
        }
        if (packNoList.isNotEmpty()) {
            packNoList.forEachIndexed { index, s ->
                map["cartOrderList[$index].packNo"] = s
            }
        }
        // As with Alipay, the cart WeChat request goes to the single-order weChatPayOrder
        // endpoint.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.weChatPayOrder(map)
    }
}
