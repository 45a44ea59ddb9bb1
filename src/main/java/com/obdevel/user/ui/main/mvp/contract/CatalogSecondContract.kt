/*
 * Declares the view, presenter and model roles for a paged second-level catalog list that returns
 * either project items or tech items. The View supplies every query input through getters and
 * receives each list with a total count. The Model takes those inputs as arguments, together with
 * a page size, and returns a nullable Observable for each list type.
 */
package com.obdevel.user.ui.main.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.CatalogSecondProjectBean
import com.obdevel.user.api.CatalogSecondTechBean

import io.reactivex.rxjava3.core.Observable

interface CatalogSecondContract {

    interface View : BaseContract.View {
        fun getCatalogFirstId():Int
        fun getCatalogSecondId():Int
        fun onGetCatalogSecondProjectListSuccess(list: List<CatalogSecondProjectBean>?,total:Int)
        fun onGetCatalogSecondTechListSuccess(list: MutableList<CatalogSecondTechBean>?,total:Int)
        fun getLon(): Double
        fun getLat(): Double
        fun getOrder(): String
        fun getMinPrice(): Int
        fun getMaxPrice(): Int
        fun getGender(): Int
        fun getShowType(): Int
        fun getPn(): Int
    }

    interface Presenter : BaseContract.Presenter<View> {
         /**
          * Callers that omit pageSize request 20 items per page.
          */
         fun httpGetCatalogSecondList(pageSize: Int = 20)
    }

    interface Model : BaseContract.Model {
        fun getCatalogSecondProjectList(pageSize: Int,lon:Double,lat:Double,catalogFirstId:Int,catalogSecondId:Int,order:String,minPrice:Int,maxPrice:Int,gender:Int,  pn: Int): Observable<HttpPageResult<CatalogSecondProjectBean>>?
        fun getCatalogSecondTechList(pageSize: Int,lon:Double,lat:Double,catalogFirstId:Int,catalogSecondId:Int,order:String,minPrice:Int,maxPrice:Int,gender:Int,  pn: Int): Observable<HttpPageResult<CatalogSecondTechBean>>?
    }

}
