package com.obdevel.activitylib.api

import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 活动模块接口
 */
interface ApiActivityService {

    /**
     * 领取新人礼包（H5 next://getGifyData）
     */
    @FormUrlEncoded
    @POST("/activity/getGifyData")
    fun activityGetGifyData(@Field("memberId") memberId: Int): Observable<HttpResult<Any>>

    /**
     * 领取指定项目的优惠券（H5 next://getServiceByCoupon）
     */
    @FormUrlEncoded
    @POST("/activity/getSpecifiedCoupons")
    fun getSpecifiedCouponsData(@Field("memberId") memberId: Int, @Field("projectId") projectId: Int): Observable<HttpResult<Any>>

    /**
     * 邀请好友：各一级类目的返利比例
     */
    @FormUrlEncoded
    @POST("/activity/invite/rebateRatio")
    fun getInvitePoliteRebateRatioList(@Field("memberId") memberId: Int): Observable<HttpResult<List<InvitePoliteWelfareRebateRatioBean>>>

    /**
     * 消费大福利：好友消费返利明细（分页，带汇总）
     */
    @FormUrlEncoded
    @POST("/activity/invite/rebatePage")
    fun getLookWelfareDetails(@FieldMap map: LinkedHashMap<String, Any>): Observable<LookWelfareDetailsBean>

    /**
     * 邀请好友：邀请好友获得的奖品（分页）
     */
    @FormUrlEncoded
    @POST("/activity/invite/prizePage")
    fun getLookPrizeDetails(@FieldMap map: LinkedHashMap<String, Any>): Observable<LookPrizeDetailsBean>

    /**
     * 邀请好友：被邀请的新用户可享的服务优惠（分页）
     */
    @FormUrlEncoded
    @POST("/activity/invite/servicePage")
    fun getLookServiceDetails(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<LookServiceDetailsBean>>

    /**
     * 满减活动：当前满减活动的满减金额、推荐服务和类目
     */
    @POST("/activity/moneyOff/info")
    fun getMoneyOffInfo(): Observable<HttpResult<MoneyOffInfoBean>>

    /**
     * 满减活动：某一类目下参加活动的项目（分页）
     */
    @FormUrlEncoded
    @POST("/activity/moneyOff/projectPage")
    fun getMoneyOffProjectPage(@FieldMap map: LinkedHashMap<String, Any>): Observable<MoneyOffInfoProjectBean>

    /**
     * 满减活动列表（分页，带服务器当前时间）
     */
    @FormUrlEncoded
    @POST("/activity/moneyOff/page")
    fun getMoneyOffPage(@Field("pn") pn: Int, @Field("ps") ps: Int): Observable<FullReductionListResultBean>
}
