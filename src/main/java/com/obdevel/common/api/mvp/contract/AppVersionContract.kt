/*
 * Declares the app version check. The presenter asks the model for the current version record and
 * passes the result to the view's callback. That result may be null.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AppVersionContract {
    interface View : BaseContract.View {
        fun onAppVersionSuccess(bean: DetectionAppVersionBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAppVersion()
    }

    interface Model : BaseContract.Model {
        fun detectionAppVersion(): Observable<HttpResult<DetectionAppVersionBean>>?
    }
}
