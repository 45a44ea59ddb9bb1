/*
 * Builds the search-result requests from the base model's retrofitFactory. Suggestions come from
 * ApiPublicService, and result pages come from ApiUserService. Each method returns null when the
 * factory or service is unavailable.
 */
package com.obdevel.user.ui.search.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.SearchResultBean
import com.obdevel.user.ui.search.mvp.contract.SearchResultContract
import io.reactivex.rxjava3.core.Observable

class SearchResultModel : BaseModel(), SearchResultContract.Model {

    override fun getPullDownList(word: String): Observable<HttpResult<List<String>>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getSearchPullDownList(word)
    }

    override fun getSearchResult(word: String, lon: Double, lat: Double, pn: Int): Observable<HttpPageResult<SearchResultBean>>? {
        // Arguments are forwarded as word, lat, lon, pn, so latitude precedes longitude here,
        // unlike this method's own parameter order.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getSearchResultList(word, lat, lon, pn)
    }
}
