/*
 * Defines the city picker's MVP roles. Each of the presenter's two requests ends in its view
 * callback: hot cities in onGetHotCityListSuccess and all cities in onGetChooseCityListSuccess.
 * Both callbacks accept a null list.
 */
package com.obdevel.common.ui.city.mvp

import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.api.HotCityBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ChooseCityContract {
    interface View : BaseContract.View {
        fun onGetHotCityListSuccess(list: List<HotCityBean>?)

        fun onGetChooseCityListSuccess(list: List<ChooseCityBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetHotCityList()

        fun httpGetChooseCityList()
    }

    interface Model : BaseContract.Model {
        fun getHotCityList(): Observable<HttpResult<List<HotCityBean>>>?

        fun getChooseCityList(): Observable<HttpResult<List<ChooseCityBean>>>?
    }
}
