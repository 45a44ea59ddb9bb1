package com.obdevel.common.ui.city.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class ChooseCityPresenter : BasePresenter<ChooseCityContract.View, ChooseCityModel>(), ChooseCityContract.Presenter {
    override fun createModel(): ChooseCityModel = ChooseCityModel()

    /** Without a loading dialog: the full list asks at the same time and shows it. */
    override fun httpGetHotCityList() {
        mModel?.getHotCityList()?.httpResult(mView, mModel, false) {
            mView?.onGetHotCityListSuccess(it.data)
        }
    }

    override fun httpGetChooseCityList() {
        mModel?.getChooseCityList()?.httpResult(mView, mModel) {
            mView?.onGetChooseCityListSuccess(it.data)
        }
    }
}
