/*
 * Builds query maps for the wallet detail requests and hands each map to the matching
 * ApiUserService method obtained from the inherited retrofitFactory. Most list calls share one
 * shape: memberId, optional start and end times, page number pn and a fixed page size of 20. Each
 * method returns null instead of an Observable when retrofitFactory or the service is null.
 */
package com.obdevel.user.ui.wallet.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.BalanceInfoBean
import com.obdevel.user.api.PageSiteDrawRecordtBean
import com.obdevel.user.api.PageSiteResultBean
import com.obdevel.user.api.SiteIncomeSummaryBean
import com.obdevel.user.api.SiteLevelOrderIncomeCountListBean
import com.obdevel.user.api.SiteMemberOrderIncomeListBean
import com.obdevel.user.api.WalletInfoBean
import com.obdevel.user.ui.wallet.mvp.contract.WalletDetailContract
import io.reactivex.rxjava3.core.Observable

class WalletDetailModel : BaseModel(),WalletDetailContract.Model{
    override fun getWalletInfoList(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpPageResult<WalletInfoBean>>? {
        // LinkedHashMap keeps insertion order, so the map iterates as memberId, startTime,
        // endTime, pn, ps.
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        // Empty times are left out rather than sent blank. For example, an empty start time with a
        // set end time gives the keys memberId, endTime, pn, ps.
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        map["pn"] = pn
        // Page size is constant here and not taken from the view, so only pn changes between
        // pages.
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getWalletInfoList(map)
    }

    override fun getBalanceInfoList(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpPageResult<BalanceInfoBean>>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        // Uses the same optional-time filtering as the wallet list.
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getBalanceInfoList(map)
    }

    /**
     * Takes the same parameters as the other lists, but the response is PageSiteResultBean itself
     * rather than a wrapped HttpPageResult.
     */
    override fun getSiteBalanceInfoList(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<PageSiteResultBean>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getSiteBalanceInfoList(map)
    }

    /**
     * Map values are typed Int because only memberId is sent; this request has no time filter or
     * paging.
     */
    override fun getCalculatedIncome(memberId: Int): Observable<HttpResult<SiteIncomeSummaryBean>>? {
        val map = LinkedHashMap<String, Int>()
        map["memberId"] = memberId
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getCalculatedIncome(map)
    }

    /**
     * Sends the paging keys even though the result is an HttpResult wrapping a list bean, not an
     * HttpPageResult.
     */
    override fun getMemberOrderIncome(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpResult<SiteMemberOrderIncomeListBean>>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getMemberOrderIncome(map)
    }

    /**
     * Builds the same map as the member order income request.
     */
    override fun getLevelOrderIncomeCount(memberId: Int, startTime: String, endTime: String, pn: Int): Observable<HttpResult<SiteLevelOrderIncomeCountListBean>>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getLevelOrderIncomeCount(map)
    }

    /**
     * Only memberId and paging are sent, because withdraw records take no time range.
     */
    override fun getWithdrawRecordList(memberId: Int, pn: Int): Observable<PageSiteDrawRecordtBean>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getWithdrawRecordList(map)
    }

}
