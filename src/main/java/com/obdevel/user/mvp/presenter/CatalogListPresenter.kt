/*
 * Relays a district name to the catalog model. Through the httpResult extension, it passes the
 * response data to the view on success.
 */
package com.obdevel.user.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.mvp.contract.CatalogListContract
import com.obdevel.user.mvp.model.CatalogListModel

class CatalogListPresenter : BasePresenter<CatalogListContract.View, CatalogListModel>(), CatalogListContract.Presenter {
    override fun createModel(): CatalogListModel {
        return CatalogListModel()
    }

    /**
     * Does nothing if the model is null or returns no observable.
     */
    override fun httpGetCatalogList(districtName: String) {
        mModel?.getCatalogList(
            districtName
        )?.httpResult(mView, mModel, success = {
            mView?.onGetCatalogListSuccess(it.data)
        })
    }


}
