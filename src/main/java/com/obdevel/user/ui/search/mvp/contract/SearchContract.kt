/*
 * Declares the MVP contract for the search screen. The presenter requests the hot-search list, the
 * model returns it as an Observable of HttpResult, and the view receives the list, which may be
 * null.
 */
package com.obdevel.user.ui.search.mvp.contract

import com.obdevel.baselib.api.HotSearchBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SearchContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetHotSearchList()
    }

    interface Model : BaseContract.Model {
        fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>?
    }

    interface View : BaseContract.View {
        val word: String
        fun onGetHotSearchListSuccess(hotSearchList: List<HotSearchBean>?)
    }
}
