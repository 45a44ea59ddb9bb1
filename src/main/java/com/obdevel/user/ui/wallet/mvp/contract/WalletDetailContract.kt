/*
 * Declares the wallet detail MVP contract for wallet, balance and site balance lists, income
 * summaries and withdraw records. The view supplies the start time, end time and page number, and
 * the model turns them into paged request Observables. Each list callback receives the rows
 * together with a total count.
 */
package com.obdevel.user.ui.wallet.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.BalanceInfoBean
import com.obdevel.user.api.DrawRecordInfoBean
import com.obdevel.user.api.PageSiteDrawRecordtBean
import com.obdevel.user.api.PageSiteResultBean
import com.obdevel.user.api.SiteBalanceInfoBean
import com.obdevel.user.api.SiteIncomeSummaryBean
import com.obdevel.user.api.SiteLevelOrderIncomeCountListBean
import com.obdevel.user.api.SiteMemberOrderIncomeListBean
import com.obdevel.user.api.WalletInfoBean
import io.reactivex.rxjava3.core.Observable

interface WalletDetailContract {
    interface View : BaseContract.View {
        fun onGetWalletInfoListSuccess(list:MutableList<WalletInfoBean>?,total:Int)
        fun onGetBalanceInfoListSuccess(list:MutableList<BalanceInfoBean>?,total:Int)
        /**
         * Unlike the other list callbacks, the site balance callback also passes a summary value
         * alongside the total.
         */
        fun onGetSiteBalanceInfoListSuccess(data:MutableList<SiteBalanceInfoBean>?,total:Int,summary:Int)
        fun onGetCalculatedIncomeSuccess(data: SiteIncomeSummaryBean?)
        fun onGetMemberOrderIncomeSuccess(data: SiteMemberOrderIncomeListBean?)
        fun onGetLevelOrderIncomeCountSuccess(data: SiteLevelOrderIncomeCountListBean?)
        fun onGetWithdrawRecordListSuccess(list:MutableList<DrawRecordInfoBean>?,total:Int)
        /**
         * An empty start or end time makes the model leave that filter out of the request.
         */
        fun getStartTime() : String
        fun getEndTime() : String
        /**
         * This page number is sent as pn, and the model fixes the page size at 20.
         */
        fun getPn() : Int
    }

    interface Model : BaseContract.Model {
        /**
         * Every model method may return null instead of an Observable, so callers need to handle a
         * null return.
         */
        fun getWalletInfoList(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpPageResult<WalletInfoBean>>?
        fun getBalanceInfoList(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpPageResult<BalanceInfoBean>>?
        fun getSiteBalanceInfoList(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<PageSiteResultBean>?
        fun getCalculatedIncome(memberId: Int): Observable<HttpResult<SiteIncomeSummaryBean>>?
        fun getMemberOrderIncome(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpResult<SiteMemberOrderIncomeListBean>>?
        fun getLevelOrderIncomeCount(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpResult<SiteLevelOrderIncomeCountListBean>>?
        fun getWithdrawRecordList(memberId: Int,pn: Int): Observable<PageSiteDrawRecordtBean>?

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetWalletInfoList()
        fun httpGetBalanceInfoList()
        fun httpGetSiteBalanceInfoList()
        fun httpGetCalculatedIncome()
        fun httpGetMemberOrderIncome()
        fun httpGetLevelOrderIncomeCount()
        fun httpGetWithdrawRecordList()
    }
}
