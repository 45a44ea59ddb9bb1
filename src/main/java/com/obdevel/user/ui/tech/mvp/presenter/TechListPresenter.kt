package com.obdevel.user.ui.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.tech.mvp.contract.TechListContract
import com.obdevel.user.ui.tech.mvp.model.TechListModel

class TechListPresenter : BasePresenter<TechListContract.View, TechListModel>(),
    TechListContract.Presenter {

    override fun createModel(): TechListModel {
        return TechListModel()
    }

    override fun httpGetTechList(pageSize: Int) {
        // The whole request is skipped if either the view or the model is null.
        mView?.run {
            mModel?.run {
                getTechList(getCatalogFirstId(), getLat(), getLon(), getPn(), pageSize)?.httpResult(mView, mModel) {
                    // An absent total becomes 0 here, not the -1 used by the evaluate list.
                    mView?.onGetTechListSuccess(it.data, it.total ?: 0)
                }
            }
        }
    }

}
