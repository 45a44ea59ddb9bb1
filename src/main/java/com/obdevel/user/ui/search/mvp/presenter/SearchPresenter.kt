/*
 * Connects the search view to SearchModel. It creates the model through createModel and subscribes
 * to the hot-search request via the shared httpResult extension, then passes the response data to
 * the view on success.
 */
package com.obdevel.user.ui.search.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.search.mvp.contract.SearchContract
import com.obdevel.user.ui.search.mvp.model.SearchModel

class SearchPresenter : BasePresenter<SearchContract.View, SearchModel>(),
    SearchContract.Presenter {

    override fun createModel(): SearchModel = SearchModel()

    override fun httpGetHotSearchList() {
        mModel?.getHotSearchList()?.httpResult(mView, mModel) {
            mView?.onGetHotSearchListSuccess(it.data)
        }
    }
}
