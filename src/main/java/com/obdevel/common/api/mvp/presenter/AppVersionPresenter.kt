/*
 * Checks for a newer app version through AppVersionModel and hands the view whatever data comes
 * back, including null.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.AppVersionContract
import com.obdevel.common.api.mvp.model.AppVersionModel

class AppVersionPresenter : BasePresenter<AppVersionContract.View, AppVersionModel>(), AppVersionContract.Presenter {
    override fun createModel(): AppVersionModel = AppVersionModel()

    /**
     * Quietly, without the loading view: the check runs behind the main screen.
     */
    override fun httpAppVersion() {
        // The false argument to httpResult is what keeps the loading view hidden here.
        mModel?.detectionAppVersion()?.httpResult(mView, mModel, false) {
            mView?.onAppVersionSuccess(it.data)
        }
    }
}
