/*
 * Builds request parameters for the after-sales screens and passes them to ApiUserService, which
 * is looked up from retrofitFactory on every call. Each method returns null when either the
 * factory or the service is null. Reasons are fetched by member and reason type. Service and
 * commodity applications are posted as flat key/value maps.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.ApplyAfterSalesReasonBean

import io.reactivex.rxjava3.core.Observable

class ApplyAfterSalesModel : BaseModel(), ApplyAfterSalesContract.Model {

    override fun getApplyAfterSalesReason(memberId: Int, reasonType: Int): Observable<HttpPageResult<ApplyAfterSalesReasonBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getApplyAfterSalesReason(memberId, reasonType)

    override fun applyServiceAfterSales(
        memberId: Int, orderNo: String, reverseReasonId: Int, remark: String, imageFiles: String,
        skuIds: List<Int>, skuQuantityList: List<Int>
    ): Observable<HttpResult<Any>>? {
        // Insertion-ordered map. Remark and photoList are sent only when non-empty; the other keys
        // are always sent.
        val map = linkedMapOf<String, Any>()
        map["memberId"] = memberId
        map["orderNo"] = orderNo
        map["reverseReasonId"] = reverseReasonId
        if (remark.isNotEmpty()) {
            map["remark"] = remark
        }
        if (imageFiles.isNotEmpty()) {
            map["photoList"] = imageFiles
        }
        // Flattens the two lists by position: skuIds [5, 9] with quantities [1, 2] give
        // skuList[0].skuId=5, skuList[0].quantity=1, skuList[1].skuId=9, skuList[1].quantity=2.
        // The quantity list is read at skuIds' indices, so it needs at least as many entries.
        for (index in skuIds.indices) {
            val skuId = skuIds[index]
            val skuQuantity = skuQuantityList[index]
            map["skuList[$index].skuId"] = skuId
            map["skuList[$index].quantity"] = skuQuantity
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.postApplyServiceAfterSales(map)
    }

    override fun applyCommodityAfterSales(
        memberId: Int, orderNo: String, reverseReasonId: Int, remark: String, imageFiles: String,
        quantity: Int, refundFee: Int
    ): Observable<HttpResult<Any>>? {
        val map = linkedMapOf<String, Any>()
        map["memberId"] = memberId
        // Here the order number goes under the subOrderNo key, unlike the service request.
        map["subOrderNo"] = orderNo
        map["reverseReasonId"] = reverseReasonId
        if (remark.isNotEmpty()) {
            map["remark"] = remark
        }
        if (imageFiles.isNotEmpty()) {
            map["photoList"] = imageFiles
        }
        map["quantity"] = quantity
        map["refundFee"] = refundFee
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.postApplyCommodityAfterSales(map)
    }

}
