/*
 * Builds the parameter map for an order review and posts it through ApiUserService.orderEvaluate,
 * returning null when retrofitFactory is null.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.order.mvp.contract.OrderEvaluateContract
import io.reactivex.rxjava3.core.Observable

class OrderEvaluateModel : BaseModel(),
    OrderEvaluateContract.Model
{
    override fun orderEvaluate(
        memberId: Int,
        isEvaluateBusiness: Boolean,
        orderNo: String,
        shopScore: Int,
        shopEvaluate: String,
        shopImageFiles: String,
        businessScore: Int,
        businessEvaluate: String,
        businessImageFiles: String
    ): Observable<HttpResult<Any>>? {
        // linkedMapOf keeps insertion order, so the map iterates its parameters in the order they
        // are put here.
        val paramsMap = linkedMapOf<String, Any>()
        paramsMap["memberId"] = memberId
        paramsMap["orderNo"] = orderNo
        paramsMap["shopComment"] = shopEvaluate
        paramsMap["shopScore"] = shopScore
        // An empty picture string leaves the picture key out instead of sending an empty value.
        if (shopImageFiles.isNotEmpty()) {
            paramsMap["shopCommentPic"] = shopImageFiles
        }
        // The business comment and score are sent only when isEvaluateBusiness is true. Otherwise
        // businessScore, businessEvaluate and businessImageFiles are ignored.
        if (isEvaluateBusiness) {
            paramsMap["businessComment"] = businessEvaluate
            paramsMap["businessScore"] = businessScore
            if (businessImageFiles.isNotEmpty()) {
                paramsMap["businessCommentPic"] = businessImageFiles
            }
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.orderEvaluate(paramsMap)
    }
}
