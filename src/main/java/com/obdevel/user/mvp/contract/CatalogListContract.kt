/*
 * Declares the catalog contract: the presenter passes a district name to the model's catalog
 * request and hands the possibly null list to the view callback.
 */
package com.obdevel.user.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.CatalogListBean
import io.reactivex.rxjava3.core.Observable

interface CatalogListContract {
    interface View : BaseContract.View {
        /**
         * 获取类目成功
         */
        fun onGetCatalogListSuccess(list: List<CatalogListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCatalogList(districtName: String)
    }

    interface Model : BaseContract.Model {
        fun getCatalogList(districtName: String): Observable<HttpResult<List<CatalogListBean>>>?
    }
}
