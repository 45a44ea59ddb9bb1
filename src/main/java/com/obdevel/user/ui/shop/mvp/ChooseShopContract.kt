/*
 * Declares the shop-list screen's three roles. The View supplies coordinates and a project id and
 * receives the results. The Model turns those inputs into a paged request. The Presenter triggers
 * the request and relays the data.
 */
package com.obdevel.user.ui.shop.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ShopListBean

import io.reactivex.rxjava3.core.Observable

interface ChooseShopContract {
    interface Model : BaseContract.Model {
        fun getShopList(lat: Double, lon: Double, projectId: Int): Observable<HttpPageResult<ShopListBean>>?
    }

    interface View : BaseContract.View {
        val lon: Double
        val lat: Double
        val projectId: Int
        fun onGetShopListSuccess(list: List<ShopListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetShopList()
    }
}
