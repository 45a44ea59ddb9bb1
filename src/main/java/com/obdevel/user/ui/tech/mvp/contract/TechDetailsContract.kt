/*
 * Declares the MVP roles for a technician detail screen. The Presenter reads location, techId and
 * shopId from the View, asks the Model for details, and returns the possibly null bean through
 * onGetTechnicianDetailsSuccess.
 */
package com.obdevel.user.ui.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.TechDetailsBean
import io.reactivex.rxjava3.core.Observable

interface TechDetailsContract {

    interface Model: BaseContract.Model{

        fun getTechDetails(memberId: Int, lat: Double, lon: Double, techId: Int, shopId: Int): Observable<HttpResult<TechDetailsBean>>?

    }

    interface View: BaseContract.View{

        fun getLat(): Double

        fun getLon(): Double

        fun getTechId(): Int

        fun getShopId(): Int

        fun onGetTechnicianDetailsSuccess(bean: TechDetailsBean?)

    }

    interface Presenter: BaseContract.Presenter<View>{

        fun httpGetTechDetails(isLoading: Boolean = true)

    }

}
