/*
 * Declares the contract for a scheduling screen: the view exposes sku, staff, date, location,
 * address, shop and project values as properties, and each of the presenter's three request
 * methods reads them. Each request has a matching model call that returns a paged Observable, and
 * its data goes back through the matching onGet callback. The view's date string is passed to the
 * model as its day or date argument.
 */
package com.obdevel.user.ui.service.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.AvailableAppointmentTimesBean
import com.obdevel.user.api.ServiceDateStaffBean
import io.reactivex.rxjava3.core.Observable

interface GetServiceStaffContract {
    interface View: BaseContract.View{
        val skuId:Int
        val staffId:Int
        val date:String
        val lat:Double
        val lon:Double
        val addrId:Int
        val shopId:Int
        val projectId:Int
        fun onGetServiceDateStaff(list: List<ServiceDateStaffBean>?)
        fun onGetShopServiceTime(list: List<String>?)
        fun onGetListOfAvailableAppointmentTimes(list: List<AvailableAppointmentTimesBean>?)
    }
    interface Presenter:BaseContract.Presenter<View>{
        fun httpGetServiceDateStaff()
        fun httpGetShopServiceTime()
        fun httpGetListOfAvailableAppointmentTimes()
    }
    interface Model:BaseContract.Model{
        fun getServiceDateStaff(skuId:Int,staffId:Int,day:String,lat:Double,lon:Double): Observable<HttpPageResult<ServiceDateStaffBean>>?
        fun getShopServiceTime(shopId:Int,day:String): Observable<HttpPageResult<String>>?
        fun getListOfAvailableAppointmentTimes(memberId: Int, addrId: Int, projectId: Int, skuId: Int, date: String):Observable<HttpPageResult<AvailableAppointmentTimesBean>>?
    }
}
