/*
 * Cuts the city picker contract down to the full city list: one presenter request, one model call
 * and one view callback that may receive null.
 */
package com.obdevel.common.ui.city.mvp

import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SwitchAddressContract {
    interface View : BaseContract.View {
        fun onGetChooseCityListSuccess(list: List<ChooseCityBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetChooseCityList()
    }

    interface Model : BaseContract.Model {
        fun getChooseCityList(): Observable<HttpResult<List<ChooseCityBean>>>?
    }
}
