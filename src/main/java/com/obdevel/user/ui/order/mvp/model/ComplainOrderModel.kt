/*
 * Packs the complaint into an insertion-ordered map and passes it to ApiUserService.complainOrder.
 * Returns null when the factory, the service or the call gives null.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.order.mvp.contract.ComplainOrderContract
import io.reactivex.rxjava3.core.Observable

class ComplainOrderModel : BaseModel(), ComplainOrderContract.Model {

    override fun complainOrder(
        memberId: Int,  //当前用户id
        businessType: Int,
        businessId: Int,
        orderNo: String,    //订单编号
        reportType: Int,    //投诉类型
        content: String,    //投诉内容
        filePaths: String       //文件上传
    ): Observable<HttpResult<Any>>? {
        val params = linkedMapOf<String, Any>()
        params["memberId"] = memberId
        // Three fields go out under different keys: businessType as type, businessId as userId and
        // content as detail.
        params["type"] = businessType
        params["userId"] = businessId
        params["orderNo"] = orderNo
        params["reportType"] = reportType
        params["detail"] = content
        // An empty filePaths leaves the key out rather than sending an empty value.
        if (filePaths.isNotEmpty()) {
            params["filePaths"] = filePaths
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.complainOrder(params) ?: return null
    }
}
