/*
 * Contract for the friends' rebate records screen. The view supplies the filters (catalog, time
 * range) and the page number, and receives both the raw response and the rows already grouped by
 * day for the adapter. The presenter also checks the chosen time range.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.activitylib.api.LookWelfareDetailsBean
import com.obdevel.activitylib.invite.look.adapter.LookWelfareDetailsAdapter
import com.obdevel.baselib.mvp.BaseContract
import io.reactivex.rxjava3.core.Observable

interface LookWelfareDetailsContract {
    interface View : BaseContract.View {
        /**
         * -1: 全部
         */
        fun getCatalogFirstId(): Int

        /**
         * ms; -1: 全部时间
         */
        fun getStartTime(): Long

        /**
         * Uses the same millisecond units and -1 sentinel as getStartTime.
         */
        fun getEndTime(): Long

        fun getPn(): Int

        /**
         * Receives the raw response and its total, with null counted as 0.
         */
        fun onGetLookWelfareDetailsSuccess(data: LookWelfareDetailsBean?, total: Int)

        /**
         * The shown presenter calls this right after onGetLookWelfareDetailsSuccess with the
         * grouped header and record rows.
         */
        fun onGetLookWelfareDetailsListSuccess(list: List<LookWelfareDetailsAdapter.Bean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetLookWelfareDetails()

        /**
         * 自定义时间段是否可用：起止都已选，且开始不晚于结束
         */
        fun checkTimeQualified(): Boolean
    }

    interface Model : BaseContract.Model {
        fun getLookWelfareDetails(map: LinkedHashMap<String, Any>): Observable<LookWelfareDetailsBean>?
    }
}
