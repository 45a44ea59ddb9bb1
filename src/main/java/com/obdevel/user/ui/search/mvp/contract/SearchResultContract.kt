/*
 * Declares the MVP contract for the search-result screen. The presenter takes the word,
 * coordinates and page number from the view, asks the model for either pull-down suggestions or a
 * page of results, and hands the data back to the view's success callbacks.
 */
package com.obdevel.user.ui.search.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.SearchResultBean
import io.reactivex.rxjava3.core.Observable

interface SearchResultContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetPullDownList()
        fun httpGetSearchResult()
    }

    interface Model : BaseContract.Model {
        fun getPullDownList(word: String): Observable<HttpResult<List<String>>>?
        fun getSearchResult(word: String, lon: Double, lat: Double, pn: Int): Observable<HttpPageResult<SearchResultBean>>?
    }

    interface View : BaseContract.View {
        fun getWord(): String
        fun getLon(): Double
        fun getLat(): Double
        /**
         * Page number passed through unchanged to the model's pn argument.
         */
        fun getPn(): Int
        fun onGetPullDownListSuccess(pullDownList: List<String>?)
        /**
         * total comes from the page result and is -1 when the response carries none.
         */
        fun onGetSearchResultListSuccess(roomList: List<SearchResultBean>?, total: Int)
    }
}
