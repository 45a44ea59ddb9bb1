/*
 * Reads the view's coordinates and project id, asks the model for the shop list observable, and
 * hands that page's data back to the view.
 */
package com.obdevel.user.ui.shop.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class ChooseShopPresenter : BasePresenter<ChooseShopContract.View, ChooseShopModel>(),
    ChooseShopContract.Presenter {
    override fun createModel(): ChooseShopModel {
        return ChooseShopModel()
    }

    override fun httpGetShopList() {
        // If the view is detached (null), nothing is requested.
        mView?.run {
            val result = mModel?.getShopList(lat, lon,projectId)
            result?.httpResult(this, mModel) {
                mView?.onGetShopListSuccess(it.data)
            }
        }
    }
}
