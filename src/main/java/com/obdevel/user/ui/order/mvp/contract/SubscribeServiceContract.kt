/*
 * Contract for booking a service on an existing order. The View supplies the order number, remark,
 * date, time, address and staff, and the Model takes these with memberId in its own parameter
 * order. The success callback carries no data.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SubscribeServiceContract {

    interface Model : BaseContract.Model {

        fun subscribeService(
            memberId: Int,
            orderNo: String,
            remark: String,
            serviceDate: String,
            serviceTime: String,
            addressId: Int,
            serviceStaffId: Int
        ): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {

        val orderNo: String
        val remark: String
        val serviceDate: String
        val serviceTime: String
        val addressId: Int
        val serviceStaffId: Int

        fun onSubscribeServiceSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpSubscribeService()
    }
}
