/*
 * Asks ApiUserService for the Int price of one SKU for a member and district, or returns null when
 * retrofitFactory is null.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.order.mvp.contract.SkuPriceContract
import io.reactivex.rxjava3.core.Observable

class SkuPriceModel : BaseModel(),
    SkuPriceContract.Model
{
    override fun getSkuPrice(memberId: Int, skuId: Int, districtId: String): Observable<HttpResult<Int>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getSkuPrice(memberId, skuId, districtId)
    }
}
