/*
 * Declares the phone registration check. The presenter sends the phone number through the model
 * and hands the view an Int; a missing value arrives as 0.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface CheckPhoneContract {
    interface Model : BaseContract.Model {
        fun checkPhone(phone: String): Observable<HttpResult<Int>>?
    }

    interface View : BaseContract.View {
        /**
         * 1 means the phone is already registered.
         */
        fun onCheckPhoneSuccess(data: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpCheckPhone(phone: String)
    }
}
