/*
 * Declares the MVP roles for a discount activity list fetched by location. The View supplies
 * latitude and longitude and receives a list that may be null.
 */
package com.obdevel.user.ui.main.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.HomeDiscountActivityBean

import io.reactivex.rxjava3.core.Observable

interface HomeActivityListContract {

    interface View : BaseContract.View {
        fun onGetHomeDiscountActivitySuccess(list: List<HomeDiscountActivityBean>?)
        fun getLatitude() :Double
        fun getLongitude() :Double
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetHomeDiscountActivity()
    }

    interface Model : BaseContract.Model {
        /**
         * Latitude comes first here, while the catalog-second model takes lon before lat, so take
         * care when passing arguments by position.
         */
        fun getHomeDiscountActivity(lat:Double,lon:Double): Observable<HttpPageResult<HomeDiscountActivityBean>>?
    }

}
