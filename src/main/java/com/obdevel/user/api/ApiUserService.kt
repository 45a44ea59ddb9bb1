package com.obdevel.user.api

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.baselib.api.OrderWxPayBean
import com.obdevel.baselib.api.TopUpWxPayBean
import com.obdevel.baselib.mvp.HttpCarResult
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.UserInfoBean

import io.reactivex.rxjava3.core.Observable

import java.util.LinkedHashMap

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiUserService {

    /**
     * 今日热售--加入app订单
     */
    @FormUrlEncoded
    @POST("/orderSub/addOn")
    fun createPurchasedOrder(
        @Field("memberId") memberId: Int,
        @Field("orderNo") orderNo: String,
        @Field("itemId") commodityId: Int,
        @Field("quantity") quantity: Int
    ): Observable<HttpResult<String>>

    /**
     * 登陆页面获取微信礼包列表
     */
    @POST("/packs/list")
    fun getNotLoginNewcomerSpree(): Observable<HttpPageResult<NotLoginNewcomerSpreeBean>>

    /**
     * 首页热售列表
     */
    @POST("/getHomePageSeckillList")
    fun getHomePageSeckillList(): Observable<HttpResult<Any?>>


    /**
     * 首页类目
     */
    @POST("/getNavigationCategory")
    fun getNavigationCategory(): Observable<HttpPageResult<NavigationCategoryBean>>


    /**
     * 站点提现
     */
    @FormUrlEncoded
    @POST("/distribution/withdrawCreate")
    fun withdraw(
        @Field("memberId") memberId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("balanceFee") balanceFee: Int,
        @Field("brokerFee") brokerFee: Int,
        @Field("realName") realName: String,
        @Field("bankName") bankName: String,
        @Field("bankAddr") bankAddr: String,
        @Field("cardNo") cardNo: String,
        @Field("payPassword") payPassword: String,
        @Field("version") version: String
    ): Observable<HttpResult<Any>>

    /**
     * 获取站点提现记录
     */
    @FormUrlEncoded
    @POST("/distribution/withdrawRecord")
    fun getWithdrawRecordList(@FieldMap map: LinkedHashMap<String, Any>): Observable<PageSiteDrawRecordtBean>


    /**
     * 检测vip开通
     */
    @POST("/configMember/open")
    fun vipCheckOpen(): Observable<HttpResult<Int>>


    /**
     * 获取vip权益
     */
    @FormUrlEncoded
    @POST("/configMember/rightList")
    fun getVipRights(
        @Field("memberId") memberId: Int,
        @Field("configMemberId") configMemberId: Int
    ): Observable<HttpPageResult<OpenVipRightsBean>>


    /**
     * 获取vip配置
     */
    @FormUrlEncoded
    @POST("/configMember/list")
    fun getVipConfig(
        @Field("memberId") memberId: Int
    ): Observable<HttpPageResult<OpenVipConfigBean>>


    /**
     * 下单页面-购物车
     */
    @FormUrlEncoded
    @POST("/cartOrder/render")
    fun getConfirmRenderCarOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<ConfirmRenderCarOrderBean>>?


    /**
     * 服务订单提交-购物车
     */
    @FormUrlEncoded
    @POST("/cartOrder/create")
    fun getConfirmCreateCarOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpCarResult<ConfirmOrderCreateSuccessBean>>?


    /**
     * 商城首页广告
     */
    @FormUrlEncoded
    @POST("/bannerList")
    fun getHomeDiscountBannerList(@Field("positionCode") positionCode: Int = 5): Observable<HttpPageResult<HomeDiscountBannerBean>>


    /**
     * 首页广告
     */
    @FormUrlEncoded
    @POST("/bannerList")
    fun getHomePageActivityList(@Field("positionCode") positionCode: Int = 4): Observable<HttpPageResult<HomeDiscountBannerBean>>

    /**
     * 首页技师评价
     */
    @FormUrlEncoded
    @POST("/getHomePageReviewList")
    fun getHomePageReviewList(@Field("positionCode") positionCode: Int = 4): Observable<HttpPageResult<HomePageReviewBean>>

    /**
     * 首页拼团列表
     */
    @FormUrlEncoded
    @POST("/getHomePageSpellGroupList")
    fun getHomePageSpellGroupList(@Field("districtName") districtName: String): Observable<HttpPageResult<HomePageSpellGroupBean>>

    /**
     * 查询订单站点收益详情
     */
    @FormUrlEncoded
    @POST("/distribution/getAllMemberOrderByFid")
    fun getMemberOrderIncome(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<SiteMemberOrderIncomeListBean>>

    /**
     * 查询站点下所有一级订单的收益统计
     */
    @FormUrlEncoded
    @POST("/distribution/getFirstLevelOrderAmountCountByFid")
    fun getLevelOrderIncomeCount(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<SiteLevelOrderIncomeCountListBean>>


    /**
     * 查询站点收益汇总
     */
    @FormUrlEncoded
    @POST("/distribution/getCalculatedIncome")
    fun getCalculatedIncome(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpResult<SiteIncomeSummaryBean>>

    /**
     * 查询站点下面的会员列表
     */
    @FormUrlEncoded
    @POST("/distribution/getSubDistribution")
    fun getSubMemberList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<SiteMemberListBean>>?

    /**
     * 获取规格当前的价格
     */
    @FormUrlEncoded
    @POST("/getSkuPrice")
    fun getSkuPrice(
        @Field("memberId") memberId: Int,
        @Field("skuId") skuId: Int,
        @Field("districtId") districtId: String
    ): Observable<HttpResult<Int>>

    /**
     * 支付宝充值
     */
    @FormUrlEncoded
    @POST("/wallet/recharge")
    fun aliPayTopUpMoney(
        @Field("memberId") memberId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("discountFee") discountFee: Int,
        @Field("payMethod") payMethod: Int
    ): Observable<HttpResult<String>>

    /**
     * 微信充值
     */
    @FormUrlEncoded
    @POST("/wallet/recharge")
    fun weChatTopUpMoney(
        @Field("memberId") memberId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("discountFee") discountFee: Int,
        @Field("payMethod") payMethod: Int
    ): Observable<HttpResult<TopUpWxPayBean>>

    /**
     * app获取钱包流水列表
     */
    @FormUrlEncoded
    @POST("/wallet/walletPage")
    fun getWalletInfoList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<WalletInfoBean>>


    /**
     * 获取站点流水列表(营收、提现)
     */
    @FormUrlEncoded
    @POST("/getEarnings")
    fun getSiteBalanceInfoList(@FieldMap map: LinkedHashMap<String, Any>): Observable<PageSiteResultBean>


    /**
     * 设置新的支付密码(忘记密码)
     */
    @FormUrlEncoded
    @POST("/member/setPayPassword")
    fun setNewPayPassword(
        @Field("memberId") memberId: Int,
        @Field("idCard") idCard: String,
        @Field("phone") phone: String,
        @Field("smsCode") smsCode: String,
        @Field("payPassword") payPassword: String
    ): Observable<HttpResult<Any>>

    /**
     * 验证身份证(忘记密码)
     */
    @FormUrlEncoded
    @POST("/member/checkidentify")
    fun checkPayVerifyIdCard(
        @Field("memberId") memberId: Int,
        @Field("idCard") idCard: String
    ): Observable<HttpResult<Any>>


    /**
     * 验证验证码(忘记密码)
     */
    @FormUrlEncoded
    @POST("/member/checkPayCode")
    fun checkPayVerifyCaptcha(
        @Field("memberId") memberId: Int,
        @Field("phone") phone: String,
        @Field("smsCode") idCard: String
    ): Observable<HttpResult<Any>>


    /**
     * 验证旧支付密码
     */
    @FormUrlEncoded
    @POST("/member/payPasswordCheck")
    fun checkOldPayPassword(
        @Field("memberId") memberId: Int,
        @Field("payPassword") payPassword: String
    ): Observable<HttpResult<Any>>


    /**
     * 更改支付密码
     */
    @FormUrlEncoded
    @POST("/member/updatePayPassword")
    fun updatePayPassword(
        @Field("memberId") memberId: Int,
        @Field("oldPayPassword") oldPayPassword: String,
        @Field("payPassword") payPassword: String
    ): Observable<HttpResult<Any>>


    /**
     * 获取钱包余额和总收益
     */
    @FormUrlEncoded
    @POST("/wallet/balancePage")
    fun getBalanceInfoList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<BalanceInfoBean>>


    /**
     * vip订单微信支付
     */
    @FormUrlEncoded
    @POST("/order/member/pay")
    fun weChatPayVipOrder(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<OrderWxPayBean>>?


    /**
     * vip订单支付宝支付
     */
    @FormUrlEncoded
    @POST("/order/member/pay")
    fun aliPayVipOrder(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<String>>?


    /**
     * 账户余额支付vip购买支付接口
     */
    @FormUrlEncoded
    @POST("/order/member/pay")
    fun payVipOrder(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>


    /**
     * 创建vip商品订单
     */
    @FormUrlEncoded
    @POST("/order/member/create")
    fun createVipOrder(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>


    /**
     * 获取门店的服务时间
     */
    @FormUrlEncoded
    @POST("/shop/workTime")
    fun getShopServiceTime(
        @Field("shopId") shopId: Int,
        @Field("day") day: String
    ): Observable<HttpPageResult<String>>?


    /**
     * 获取附近门店列表
     */
    @FormUrlEncoded
    @POST("/shop/list")
    fun getShopList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<ShopListBean>>?


    /**
     * 根据技师，日期查询该技师服务的项目门店
     */
    @FormUrlEncoded
    @POST("/v3/tech/getTime")
    fun getServiceDateStaff(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpPageResult<ServiceDateStaffBean>>?


    /**
     * 个人中心-删除订单
     */
    @FormUrlEncoded
    @POST("/order/delete")
    fun orderDelete(
        @Field("memberId")
        memberId: Int,
        @Field("orderNo")
        orderNo: String
    ): Observable<HttpPageResult<Any>>?


    /**
     * 个人中心-订单所有记录
     */
    @FormUrlEncoded
    @POST("/order/page")
    fun getOrderChildList(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpPageResult<OrderChildListBean>>?

    /**
     * 检测提交的时间项目的可用技师
     */
    @FormUrlEncoded
    @POST("/getNewListOfAvailableAppointmentTimes")
    fun getListOfAvailableAppointmentTimes(
        @Field("memberId")
        memberId: Int,
        @Field("addrId")
        addrId: Int,
        @Field("projectId")
        projectId: Int,
        @Field("skuId")
        skuId: Int,
        @Field("day")
        day: String
    ): Observable<HttpPageResult<AvailableAppointmentTimesBean>>?


    /**
     * 下单页面-购买+(加入购物车)
     */
    @FormUrlEncoded
    @POST("/v2/order/render")
    fun getConfirmRenderOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<ConfirmRenderOrderBean>>?


    /**
     * 获取技师服务项目列表
     */
    @FormUrlEncoded
    @POST("/tech/project")
    fun getTechServiceProjectList(
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("techId") techId: Int
    ): Observable<HttpResult<List<TechServiceProjectBean>>>


    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("/order/detail")
    fun getOrderDetails(
        @Field("memberId")
        memberId: Int,
        @Field("orderNo")
        orderNo: String
    ): Observable<HttpResult<OrderDetailsBean>>?


    /**
     * 二级分类下的技师服务项目列表
     */
    @FormUrlEncoded
    @POST("/tech/project/page")
    fun getCatalogSecondProjectList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<CatalogSecondProjectBean>>

    /**
     * 二级分类下的技师列表
     */
    @FormUrlEncoded
    @POST("/v2/tech/page")
    fun getCatalogSecondTechList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<CatalogSecondTechBean>>


    /**
     * 提交反馈建议
     */
    @FormUrlEncoded
    @POST("/suggest/add")
    fun submitFeedback(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("/message/page")
    fun getMessageList(
        @Field("memberId") memberId: Int, @Field("showType") showType: Int, @Field("msgType") msgType: Int, @Field(
        "pn"
    ) pn: Int, @Field("ps") ps: Int = 20
    ): Observable<HttpPageResult<MessageListBean>>


    /**
     * 获取我的评价列表
     */
    @FormUrlEncoded
    @POST("/order/commentPage")
    fun getMyEvaluateList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<MyEvaluateChildBean>>


    /**
     * 评价提交
     */
    @FormUrlEncoded
    @POST("/order/comment")
    fun orderEvaluate(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>


    /**
     * 收藏列表
     */
    @FormUrlEncoded
    @POST("/follow/page")
    fun getMyFollowList(
        @Field("memberId") memberId: Int,
        @Field("lon") lon: Double,
        @Field("lat") lat: Double,
        @Field("pn") pn: Int, @Field("ps") ps: Int = 20,
        @Field("type") type: Int = 2
    ): Observable<HttpPageResult<MyFollowBean>>


    /**
     * 取消门店收藏
     */
    @FormUrlEncoded
    @POST("/follow/cancel")
    fun followCancel(
        @Field("memberId") memberId: Int,
        @Field("businessId") businessId: Int,
        @Field("type") type: Int = 2
    ): Observable<HttpResult<Any?>>

    /**
     * 收藏门店
     */
    @FormUrlEncoded
    @POST("/follow/add")
    fun follow(
        @Field("memberId") memberId: Int,
        @Field("businessId") businessId: Int,
        @Field("type") type: Int = 2
    ): Observable<HttpResult<Any?>>


    /**
     * 获取搜索列表数据
     */
    @FormUrlEncoded
    @POST("/searchList")
    fun getSearchResultList(
        @Field("keyword") keyWord: String,
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("pn") pn: Int, @Field("ps") ps: Int = 20
    ): Observable<HttpPageResult<SearchResultBean>>

    /**
     * 技师套餐列表
     */
    @FormUrlEncoded
    @POST("/tech/project/item/page")
    fun getProjectCommodityList(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpPageResult<ProjectCommodityBean>>

    /**
     * 技师资质
     */
    @FormUrlEncoded
    @POST("/tech/getQualification")
    fun getQualificationCertificatePhotoList(@Field("techId") techId: Int): Observable<HttpPageResult<QualificationCertificateBean>>

    /**
     * 获取技师列表
     */
    @FormUrlEncoded
    @POST("/v2/tech/page")
    fun getTechList(@Field("catalogFirstId") catalogFirstId: Int, @Field("lat") lat: Double, @Field(
        "lon"
    ) lon: Double, @Field("pn") pn: Int, @Field("ps") ps: Int): Observable<HttpPageResult<TechListBean>>?

    /**
     * 用户信息统计
     */
    @FormUrlEncoded
    @POST("/indexNum")
    fun getUserInfoStatistics(@Field("memberId") memberId: Int): Observable<HttpResult<UserInfoStatisticsBean?>>


    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("/updateInfo")
    fun updateUserInfo(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 获取用户中心信息
     */
    @FormUrlEncoded
    @POST("/info")
    fun getUserInfo(@Field("memberId") memberId: Int): Observable<HttpResult<UserInfoBean>>


    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("/resetPassword")
    fun resetPassword(
        @Field("memberId") memberId: Int,
        @Field("phone") phone: String,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Observable<HttpResult<Any>>

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("/setPassword")
    fun settingPassword(@Field("memberId") memberId: Int, @Field("password") password: String): Observable<HttpResult<Any>>


    /**
     * 项目详情页面
     */
    @FormUrlEncoded
    @POST("/tech/project/detail")
    fun getServiceProjectDetails(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<ServiceProjectBean>>

    /**
     * 订单申请退款
     */
    @FormUrlEncoded
    @POST("/order/refund")
    fun applyRefunds(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>


    /**
     * 售后订单列表
     */
    @FormUrlEncoded
    @POST("/orderReverse/page")
    fun getAfterSalesList(
        @Field("memberId") memberId: Int,
        @Field("itemType") itemType: Int,
        @Field("pn") pn: Int,
        @Field("ps") ps: Int = 20
    ): Observable<HttpPageResult<AfterSalesListBean>>


    /**
     * 售后详情
     */
    @FormUrlEncoded
    @POST("/orderReverse/detail")
    fun getAfterSalesDetails(
        @Field("memberId") memberId: Int,
        @Field("reverseNo") reverseNo: String
    ): Observable<HttpResult<AfterSalesDetailsBean>>


    /**
     * 售后退款原因
     */
    @FormUrlEncoded
    @POST("/orderReverse/simpleList")
    fun getApplyAfterSalesReason(
        @Field("memberId") memberId: Int,
        @Field("type") type: Int
    ): Observable<HttpPageResult<ApplyAfterSalesReasonBean>>


    /**
     * 服务详情售后服务
     */
    @FormUrlEncoded
    @POST("/order/reverse")
    fun postApplyServiceAfterSales(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>?


    /**
     * 售后提交商品退款
     */
    @FormUrlEncoded
    @POST("/order/reverse/item/refund")
    fun postApplyCommodityAfterSales(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>?


    /**
     * 服务订单完成
     */
    @FormUrlEncoded
    @POST("/order/reverse/reservice/confirm")
    fun afterSalesServiceFulfill(
        @Field("memberId") memberId: Int,
        @Field("reverseNo") reverseNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 撤销售后申请
     */
    @FormUrlEncoded
    @POST("/order/reverse/revoke")
    fun afterSalesRepealAfterSales(
        @Field("memberId") memberId: Int,
        @Field("reverseNo") reverseNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 删除售后记录
     */
    @FormUrlEncoded
    @POST("/order/reverse/delete")
    fun afterSalesDeleteRecord(
        @Field("memberId") memberId: Int,
        @Field("reverseNo") reverseNo: String
    ): Observable<HttpResult<Any>>


    /**
     * 服务详情预约服务
     */
    @FormUrlEncoded
    @POST("/order/reserve")
    fun postSubscribeService(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<HttpResult<Any>>?


    /**
     * 投诉提交
     */
    @FormUrlEncoded
    @POST("/report/add")
    fun complainOrder(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>


    /**
     * 添加银行卡
     */
    @FormUrlEncoded
    @POST("/bankCard/add")
    fun addBankCard(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>


    /**
     * 修改银行卡
     */
    @FormUrlEncoded
    @POST("/bankCard/update")
    fun updateBankCardList(
        @Field("memberId") memberId: Int,
        @Field("bankCardId") bankCardId: Int,
        @Field("realName") realName: String,
        @Field("bankName") bankName: String,
        @Field("bankCode") bankCode: String,
        @Field("bankIcon") bankIcon: String,
        @Field("cardNo") cardNo: String
    ): Observable<HttpResult<Any>>


    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("/bankCard/delete")
    fun deleteBankCard(
        @Field("memberId") memberId: Int,
        @Field("bankCardId") bankCardId: Int
    ): Observable<HttpResult<Any>>


    /**
     * 银行卡列表
     */
    @FormUrlEncoded
    @POST("/bankCard/list")
    fun getBankCardList(@Field("memberId") memberId: Int): Observable<HttpResult<List<BankCardBean>>>


    /**
     * 银行列表
     */
    @FormUrlEncoded
    @POST("/bankList")
    fun getBankList(@Field("memberId") memberId: Int): Observable<HttpResult<List<BankListBean>>>


    /**
     * 加入购物车
     */
    @FormUrlEncoded
    @POST("/memberCart/add")
    fun addMemberCart(
        @Field("memberId") memberId: Int,
        @Field("skuId") skuId: Int,
        @Field("quantity") quantity: Int
    ): Observable<HttpResult<Any>>


    /**
     * 修改购物车商品数量
     */
    @FormUrlEncoded
    @POST("/memberCart/changeQuantity")
    fun changeMemberCartQuantity(
        @Field("memberId") memberId: Int,
        @Field("skuId") skuId: Int,
        @Field("quantity") quantity: Int
    ): Observable<HttpResult<Any?>>


    /**
     * 删除购物车商品
     */
    @FormUrlEncoded
    @POST("/memberCart/delete")
    fun deleteMemberCart(
        @Field("memberId") memberId: Int,
        @Field("skuIds") skuIds: String
    ): Observable<HttpResult<Any?>>


    /**
     * 购物车列表
     */
    @FormUrlEncoded
    @POST("/memberCart/list")
    fun getCarList(
        @Field("memberId") memberId: Int,
        @Field("addrId") addrId: Int
    ): Observable<HttpResult<List<memberCartInfoBean?>?>>


    /**
     * 兑换优惠券
     */
    @FormUrlEncoded
    @POST("/exchangeCoupon")
    fun exchangeCoupon(
        @Field("memberId") memberId: Int,
        @Field("cdk") cdk: String
    ): Observable<HttpPageResult<Any>>?


    /**
     * 优惠券列表
     */
    @FormUrlEncoded
    @POST("/coupon/page")
    fun getCouponList(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpPageResult<CouponListBean>>


    /**
     * 分类列表
     */
    @FormUrlEncoded
    @POST("/catalogList")
    fun getCatalogList(@Field("districtName") districtName: String): Observable<HttpResult<List<CatalogListBean>>>


    /**
     * 技师评价列表
     */
    @FormUrlEncoded
    @POST("/tech/commentPage")
    fun getEvaluateList(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpPageResult<ProjectComment>>


    /**
     * 技师评价统计
     */
    @FormUrlEncoded
    @POST("/tech/commentTotal")
    fun getEvaluateStatistical(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpResult<TechEvaluateStatisticsBean>>


    /**
     * 首页轮播图
     */
    @FormUrlEncoded
    @POST("/bannerList")
    fun getHomeBannerList(@Field("positionCode") positionCode: Int = 1): Observable<HttpPageResult<HomeBannerBean>>


    /**
     * 首页优惠活动列表
     */
    @FormUrlEncoded
    @POST("/activity/project/discount/page")
    fun getHomeDiscountActivityList(
        @Field("lat") lat: Double,
        @Field("lon") lon: Double
    ): Observable<HttpPageResult<HomeDiscountActivityBean>>?


    /**
     * 技师详情
     */
    @FormUrlEncoded
    @POST("/v2/tech/info")
    fun getTechDetails(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<TechDetailsBean>>
}
