/*
 * Fetches the home-page discount activities near the view's latitude and longitude and hands the
 * returned list back to the view.
 */
package com.obdevel.user.ui.main.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.main.mvp.contract.HomeActivityListContract
import com.obdevel.user.ui.main.mvp.model.HomeActivityListModel

class HomeActivityListPresenter : BasePresenter<HomeActivityListContract.View, HomeActivityListModel>(),HomeActivityListContract.Presenter {
    override fun createModel(): HomeActivityListModel = HomeActivityListModel()

    override fun httpGetHomeDiscountActivity() {
        mView?.let {
            // The coordinates are read from the view once, when the call is made; with no view
            // attached, no request is sent.
            mModel?.getHomeDiscountActivity(it.getLatitude(),it.getLongitude())?.httpResult(mView,mModel,false) { result ->
                mView?.onGetHomeDiscountActivitySuccess(result.data)
            }
        }
    }
}
