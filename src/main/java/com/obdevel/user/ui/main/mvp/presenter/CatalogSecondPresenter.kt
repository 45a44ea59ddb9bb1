/*
 * Loads one page of second-level catalog projects for the attached view. The view supplies the
 * location, the first- and second-level catalog ids, the sort order, the price range, the gender
 * and the page number. The model builds the request, and the result list plus its total count go
 * back to the view.
 */
package com.obdevel.user.ui.main.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.main.mvp.contract.CatalogSecondContract
import com.obdevel.user.ui.main.mvp.model.CatalogSecondModel

class CatalogSecondPresenter : BasePresenter<CatalogSecondContract.View,CatalogSecondModel>(),CatalogSecondContract.Presenter{
    override fun createModel(): CatalogSecondModel = CatalogSecondModel()

    override fun httpGetCatalogSecondList(pageSize: Int) {
        mView?.let {
            // Only show types 1 and 2 send a request; any other value, or having no view attached,
            // ends the call with no view callback.
            if(it.getShowType() == 1 || it.getShowType() == 2){
                mModel?.getCatalogSecondProjectList(
                    pageSize,
                    it.getLon(),
                    it.getLat(),
                    it.getCatalogFirstId(),
                    it.getCatalogSecondId(),
                    it.getOrder(),
                    it.getMinPrice(),
                    it.getMaxPrice(),
                    it.getGender(),
                    it.getPn()
                )?.httpResult(mView,mModel) { result ->
                    mView?.onGetCatalogSecondProjectListSuccess(result.data,result.total?.toInt() ?: -1)
                }
            }
        }
    }
}
