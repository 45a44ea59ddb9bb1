/*
 * Declares the contract for a service project detail screen with two separate actions: loading the
 * project's details and adding a sku to the member's cart. Here the view supplies its inputs
 * through getter functions rather than properties. Both model calls return a single HttpResult
 * rather than a paged one.
 */
package com.obdevel.user.ui.service.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ServiceProjectBean
import io.reactivex.rxjava3.core.Observable

interface ServiceProjectDetailsContract {
    interface View:BaseContract.View{
        fun getProjectId():Int
        fun getShopId():Int
        fun getMemberId():Int
        fun getDistrictName():String
        fun getLat():Double
        fun getLon():Double
        fun getSkuId():Int
        fun getQuantity():Int
        fun onGetServiceProjectDetailsSuccess(bean:ServiceProjectBean?)
        fun onAddMemberCartSuccess()
    }
    interface Presenter:BaseContract.Presenter<View>{
        fun httpGetServiceProjectDetails()
        fun httpAddMemberCart()
    }
    interface Model: BaseContract.Model{
        fun getServiceProjectDetails(projectId:Int,memberId:Int,shopId:Int,districtName:String,lat:Double,lon:Double): Observable<HttpResult<ServiceProjectBean>>?
        fun addMemberCart(memberId:Int,skuId:Int,quantity:Int): Observable<HttpResult<Any>>?
    }
}
