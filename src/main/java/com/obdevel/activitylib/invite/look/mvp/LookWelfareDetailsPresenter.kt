/*
 * Builds the rebate-record request from the view's filters and turns each response into dated rows
 * for the multi-type adapter. The request holds memberId, pn and a page size of 20, and adds
 * catalog and time filters only when the view gives values other than -1. On success, records are
 * walked in server order, and a date header is inserted whenever the day changes. lastDate carries
 * the last header's day across pages, so a day that spans two pages gets one header.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.activitylib.invite.look.adapter.LookWelfareDetailsAdapter
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.TimeUtils

class LookWelfareDetailsPresenter : BasePresenter<LookWelfareDetailsContract.View, LookWelfareDetailsModel>(),
    LookWelfareDetailsContract.Presenter {

    /**
     * The date of the last header row, so a page that goes on with the same day adds no new header
     */
    private var lastDate = ""

    override fun createModel(): LookWelfareDetailsModel = LookWelfareDetailsModel()

    override fun httpGetLookWelfareDetails() {
        val view = mView ?: return
        // The member id falls back to -1 when no user is signed in, and then no request is sent.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) {
            return
        }
        // pn is captured here so that the success block acts on the page this request asked for,
        // even if the view's page number changes before the response arrives.
        val pn = view.getPn()
        val map = linkedMapOf<String, Any>("memberId" to memberId, "pn" to pn, "ps" to 20)
        // Only real filter values are sent; -1 leaves the key out of the map.
        if (view.getCatalogFirstId() != -1) map["catalogFirstId"] = view.getCatalogFirstId()
        // The server takes seconds
        if (view.getStartTime() != -1L) map["startTime"] = view.getStartTime() / 1000
        if (view.getEndTime() != -1L) map["endTime"] = view.getEndTime() / 1000
        mModel?.getLookWelfareDetails(map)?.httpResult(mView, mModel) { result ->
            if (pn == 1) lastDate = ""
            val list = mutableListOf<LookWelfareDetailsAdapter.Bean>()
            result.data?.forEach { record ->
                val date = TimeUtils.getDateTimerToString(record.createTime * 1000, "yyyy-MM-dd")
                // Example: page 1 holds days A, A, B and produces header A, record, record, header
                // B, record. If page 2 starts with B, it adds no header.
                if (date != lastDate) {
                    lastDate = date
                    list.add(LookWelfareDetailsAdapter.Bean(LookWelfareDetailsAdapter.item_type_date, date = date))
                }
                list.add(LookWelfareDetailsAdapter.Bean(LookWelfareDetailsAdapter.item_type_record, record = record))
            }
            // The total counts records only. The header rows in list are not part of it.
            mView?.onGetLookWelfareDetailsSuccess(result, result.total ?: 0)
            mView?.onGetLookWelfareDetailsListSuccess(list)
        }
    }

    override fun checkTimeQualified(): Boolean {
        // With no view attached there are no bounds to read, and the check fails.
        val view = mView ?: return false
        // If either bound is -1 the check passes. Only a start later than the end shows the error
        // and returns false.
        if (view.getStartTime() == -1L || view.getEndTime() == -1L) {
            return true
        }
        if (view.getStartTime() > view.getEndTime()) {
            mView?.showError("开始日期不能晚于结束日期")
            return false
        }
        return true
    }
}
