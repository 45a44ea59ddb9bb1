/*
 * Declares the MVP roles for a paged technician list, filtered by first-level catalog and
 * location. The Presenter pulls the catalog id, coordinates and page number from the View, passes
 * a page size that defaults to 20, and reports the list with its total.
 */
package com.obdevel.user.ui.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.TechListBean
import io.reactivex.rxjava3.core.Observable

interface TechListContract{

    interface Model: BaseContract.Model{

        fun getTechList(catalogFirstId: Int, lat: Double, lon: Double, ps: Int,  pn: Int): Observable<HttpPageResult<TechListBean>>?

    }

    interface View: BaseContract.View{

        fun getCatalogFirstId(): Int

        fun getLat(): Double

        fun getLon(): Double

        fun getPn(): Int

        fun onGetTechListSuccess(list: MutableList<TechListBean>?, total: Int)

    }

    interface Presenter: BaseContract.Presenter<View>{

        fun httpGetTechList(pageSize: Int = 20)

    }

}
