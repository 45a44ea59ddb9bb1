/*
 * Contract for feedback. The view supplies text and optional photo paths, the presenter validates
 * them and builds a LinkedHashMap, and the model posts that map.
 */
package com.obdevel.user.ui.setting.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface UserFeedbackContract {
    interface View : BaseContract.View {
        fun getContent(): String

        /**
         * Uploaded picture URLs, comma separated; empty for none
         */
        fun getPhotoPath(): String

        /**
         * Called back after the submit request succeeds.
         */
        fun onSubmitFeedbackSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpSubmitFeedback()
    }

    interface Model : BaseContract.Model {
        fun submitFeedback(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>?
    }
}
