/*
 * Contract for fetching one SKU's price for a district. The View gives skuId and districtIdId, and
 * the price comes back as a plain Int.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SkuPriceContract {

    interface Model : BaseContract.Model {

        /**
         * The price is a non-null Int both here and in the View callback.
         */
        fun getSkuPrice(memberId: Int, skuId: Int, districtId: String): Observable<HttpResult<Int>>?
    }

    interface View : BaseContract.View {

        val skuId: Int
        val districtIdId: String

        fun onGetSkuPriceSuccess(price: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetSkuPrice()
    }

}
