package com.obdevel.activitylib.api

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
}
