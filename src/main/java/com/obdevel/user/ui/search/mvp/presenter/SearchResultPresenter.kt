/*
 * Drives the search-result screen. It reads query parameters from the attached view at call time,
 * requests suggestions or a result page from SearchResultModel, and reports the data back to the
 * view through httpResult.
 */
package com.obdevel.user.ui.search.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.search.mvp.contract.SearchResultContract
import com.obdevel.user.ui.search.mvp.model.SearchResultModel

class SearchResultPresenter : BasePresenter<SearchResultContract.View, SearchResultModel>(), SearchResultContract.Presenter {
    override fun createModel(): SearchResultModel = SearchResultModel()

    override fun httpGetPullDownList() {
        mView?.also {
            // An empty word sends no suggestion request and triggers no callback; the extra false
            // argument is passed to httpResult only here.
            if (it.getWord().isNotEmpty()) mModel?.getPullDownList(it.getWord())?.httpResult(mView, mModel, false) {
                mView?.onGetPullDownListSuccess(it.data)
            }
        }
    }

    override fun httpGetSearchResult() {
        mView?.also {
            // The word, coordinates and page are read fresh from the view on each call, so the
            // view must update getPn before requesting the next page.
            mModel?.getSearchResult(it.getWord(), it.getLon(), it.getLat(), it.getPn())?.httpResult(mView, mModel) {
                mView?.onGetSearchResultListSuccess(it.data, it.total ?: -1)
            }
        }
    }
}
