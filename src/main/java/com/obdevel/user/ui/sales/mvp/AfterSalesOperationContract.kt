/*
 * Declares the MVP contract for three actions on one after-sales record: fulfilling the service,
 * deleting the record and repealing the application. Each action is keyed by the member id and the
 * reverse number that the view supplies.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface AfterSalesOperationContract {

    /**
     * Response bodies are typed Any, so the only thing passed on is success, through the matching
     * no-argument view callback.
     */
    interface Model : BaseContract.Model {
        /**服务履行*/
        fun serviceFulfill(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>?

        /**售后服务删除记录*/
        fun deleteRecord(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>?

        /**撤销售后申请*/
        fun repealAfterSales(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        /**
         * Read by the presenter before each action; an empty value stops the request.
         */
        fun getReverseNo(): String

        //服务履行返回
        fun onServiceFulfillSuccess()

        //售后服务删除记录返回
        fun onDeleteRecordSuccess()

        //撤销售后申请返回
        fun onRepealAfterSalesSuccess()
    }

    /**
     * Each request has exactly one success callback on View with the matching name.
     */
    interface Presenter : BaseContract.Presenter<View> {
        //服务履行请求
        fun httpServiceFulfill()

        //售后服务删除记录请求
        fun httpDeleteRecord()

        //撤销售后申请请求
        fun httpRepealAfterSales()
    }
}
