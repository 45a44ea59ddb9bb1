/*
 * Declares the Retrofit endpoints the app calls on its backend, plus a set of constant web-page
 * addresses. Each method describes one POST request and returns an RxJava Observable of HttpResult
 * or HttpPageResult. Most requests are form-encoded, built either from annotated fields or from a
 * caller-filled map whose keys become field names. uploadImage is the only multipart request,
 * taking OkHttp RequestBody parts. In the password, SMS and openId login methods, mobileBrand and
 * mobileModel default to RegistrationUtil.instance()'s manufacturer and model, or to an empty
 * string when instance() returns null.
 */
package com.obdevel.baselib.api

import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.push.RegistrationUtil
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Under Retrofit's URL rules, a path with a leading slash such as "/logout" replaces any path on
 * the base URL. A path without one, such as "passwordLogin", "sms/getCode" or "bindWx", is
 * appended to the base URL's path, so changing the base URL affects the two groups differently.
 * aliPayOrder, weChatPayOrder and payOrder all post to "/v2/order/pay" and differ only in how the
 * response body is typed, so the caller picks the method that matches the payment kind it put in
 * the map.
 */
interface ApiPublicService {
    /**
     * These compile-time string constants are full page addresses on one web host and are read by
     * callers; none of the request methods in this interface refers to them. Being const, they can
     * be used in annotations and in when branches.
     */
    companion object {

        /**
         * 新用户专享活动
         */
        const val h5_activity_newComer = "https://m.portal.example/newActivity/newComer"

        /**
         * 单人活动
         */
        const val h5_activity_signle = "https://m.portal.example/newActivity/singleActitity"

        /**
         * app邀请好友
         */
        const val h5_activity_invite = "https://m.portal.example/newActivity/invite"

        /**
         * 抽奖活动
         */
        const val h5_activity_lottery = "https://m.portal.example/activity/lottery"

        /**
         * 隐私政策
         */
        const val h5_agreement_private = "https://m.portal.example/agreement/private"

        /**
         * 用户协议
         */
        const val h5_agreement_user = "https://m.portal.example/agreement/user"

        /**
         * 规则
         */
        const val h5_agreement_rule = "https://m.portal.example/agreement/rule"

        /**
         * 关于我们
         */
        const val h5_agreement_about = "https://m.portal.example/agreement/about"

        /**
         * VIP服务说明
         */
        const val h5_vip_service = "https://m.portal.example/agreement/member"

        /**
         * 会员规则
         */
        const val h5_vip_rule = "https://m.portal.example/agreement/memberRule"

        /**
         * 平台规则
         */
        const val h5_agreement_siteRule = "https://m.portal.example/agreement/siteRule"

        /**
         * 购买规则
         */
        const val h5_agreement_buyRule = "https://m.portal.example/agreement/buyRule"

        /**
         * APP下载页
         */
        const val h5_app_download =  "https://m.portal.example/agreement/download"
    }

    /**
     * 登录
     */
    @POST("passwordLogin")
    @FormUrlEncoded
    fun login(
        @Field("phone") account: String,
        @Field("password") password: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.manufacturer ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.model ?: "",
        @Field("registrationId") registrationId: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    /**
     * 注册
     */
    @POST("register")
    @FormUrlEncoded
    fun register(
        @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<LoginResultBean>>

    /**
     * 验证码登陆
     */
    @POST("smsLogin")
    @FormUrlEncoded
    fun smsLogin(
        @Field("phone") phone: String,
        @Field("smsCode") smsCode: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.manufacturer ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.model ?: "",
        @Field("registrationId") registrationId: String = "",
        @Field("type") flag: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    /**
     * 刷新token
     */
    @POST("/refreshToken")
    @FormUrlEncoded
    fun refreshToken(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<HttpResult<String>>

    /**
     * 获取验证码
     */
    @POST("sms/getCode")
    @FormUrlEncoded
    fun getCaptcha(@Field("phone") phone: String, @Field("type") type: String): Observable<HttpResult<Any>>

    /**
     * 校验手机号信息
     */
    @POST("sms/checkPhone")
    @FormUrlEncoded
    fun checkPhone(@Field("phone") phone: String): Observable<HttpResult<Int>>

    /**
     * 退出登录
     */
    @POST("/logout")
    @FormUrlEncoded
    fun logout(
        @FieldMap map: LinkedHashMap<String, Any>
    ): Observable<HttpResult<Any>>

    /**
     * 查询充值赠送信息
     */
    @POST("/giveList")
    fun getTopUpGiveList(): Observable<HttpResult<List<TopUpGiveListBean>>>

    /**
     * 查询城市列表
     */
    @POST("/allCityList")
    @FormUrlEncoded
    fun getChooseCityList(
        @FieldMap map: LinkedHashMap<String, Int>
    ): Observable<HttpResult<List<ChooseCityBean>>>

    /**
     * 查询热门城市列表
     */
    @POST("/hotCityList")
    @FormUrlEncoded
    fun getHotCityList(
        @FieldMap map: LinkedHashMap<String, Int>
    ): Observable<HttpResult<List<HotCityBean>>>

    /**
     * 查询字母区域列表
     */
    @POST("/area/list")
    @FormUrlEncoded
    fun getCityList(
        @FieldMap map: LinkedHashMap<String, Int>
    ): Observable<HttpResult<List<CityListBean>>>

    /**
     * 获取首页广告图
     */
    @POST("/bannerList")
    @FormUrlEncoded
    fun getHomeBannerList(@Field("positionCode") positionCode: Int = 1): Observable<HttpPageResult<HomeBannerBean>>

    /**
     * 收货地址列表
     */
    @POST("/address/list")
    @FormUrlEncoded
    fun getAddressManageList(
        @FieldMap map: LinkedHashMap<String, Int>
    ): Observable<HttpResult<List<AddressManageListBean>>>

    /**
     * 删除收货地址
     */
    @POST("/address/delete")
    @FormUrlEncoded
    fun deleteAddress(@Field("memberId") memberId: Int, @Field("addrId") addrId: Int): Observable<HttpResult<Any>>

    /**
     * 新增收货地址
     */
    @POST("/address/add")
    @FormUrlEncoded
    fun addAddress(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 修改收货地址
     */
    @POST("/address/update")
    @FormUrlEncoded
    fun updateAddress(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 查询用户钱包信息
     */
    @POST("/wallet/get")
    @FormUrlEncoded
    fun getMyWallet(@Field("memberId") memberId: Int): Observable<HttpResult<MyWalletBean>>?

    /**
     * 获取配置
     */
    @POST("/activity/get")
    @FormUrlEncoded
    fun getActivityOpen(@Field("code") code: String): Observable<HttpResult<GetActivityOpenBean>>

    /**
     * 版本信息
     */
    @POST("/version/get")
    @FormUrlEncoded
    fun detectionAppVersion(@Field("sendType") sendType: Int = 1): Observable<HttpResult<DetectionAppVersionBean>>

    /**
     * 搜索列表
     */
    @POST("/searchList")
    fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>

    /**
     * 下拉搜索列表
     */
    @POST("/s/list")
    @FormUrlEncoded
    fun getSearchPullDownList(@Field("word") word: String): Observable<HttpResult<List<String>>>

    /**
     * 行为埋点
     */
    @POST("/memberVisit/add")
    @FormUrlEncoded
    fun postBehaviorBuriedPoint(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 渠道埋点
     */
    @POST("/memberChannel/add")
    @FormUrlEncoded
    fun postChannelBuriedPoint(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 获取阿里云Code
     */
    @POST("/auth/getCertifyId")
    @FormUrlEncoded
    fun getAliYunAuthCertifyId(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<AliYunAuthCertifyIdBean>>

    /**
     * 回调阿里云验证结果
     */
    @POST("/auth/getResult")
    @FormUrlEncoded
    fun synchronousAliYunAuthData(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 修改预约时间
     */
    @POST("/order/updateMemberReserveTime")
    @FormUrlEncoded
    fun changeReserveTime(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 获取对应条件的广告 banner
     */
    @POST("/member/adPositionBanner")
    @FormUrlEncoded
    fun getBannerList(@Field("code") code: Int): Observable<HttpResult<BannerBean>>

    /**
     * 投诉中心
     */
    @POST("/order/police")
    @FormUrlEncoded
    fun police(
        @Field("memberId") memberId: Int, @Field("orderNo") orderNo: String, @Field("phone") phone: String
    ): Observable<HttpResult<Any>>

    /**
     * 按状态统计消息数
     */
    @POST("/message/totalByState")
    @FormUrlEncoded
    fun getMessageTotalByState(
        @Field("memberId") memberId: Int, @Field("showType") showType: Int
    ): Observable<HttpResult<MessageTotalByStateBean>>

    /**
     * 单个消息读取
     */
    @POST("/message/read")
    @FormUrlEncoded
    fun messageRead(
        @Field("memberId") memberId: Int, @Field("messageId") messageId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 消息全部读取
     */
    @POST("/message/readAll")
    @FormUrlEncoded
    fun messageReadAll(
        @Field("memberId") memberId: Int, @Field("showType") showType: Int
    ): Observable<HttpResult<Any>>

    /**
     * orderList
     */
    @POST("/order/page")
    @FormUrlEncoded
    fun getOrderList(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<HttpPageResult<OrderListBean>>?

    /**
     * 删除订单
     */
    @POST("/order/delete")
    @FormUrlEncoded
    fun deleteOrder(
        @Field("memberId") memberId: Int, @Field("orderNo") orderNo: String
    ): Observable<HttpResult<Any>>?

    /**
     *  手机号获取
     */
    @POST("/order/getSecretPhone")
    @FormUrlEncoded
    fun getOrderSecretPhone(
        @Field("memberId") memberId: Int, @Field("orderNo") orderNo: String
    ): Observable<HttpResult<String>>

    /**
     *  技师-用户 获取用户虚拟号
     */
    @POST("/order/getSecretPhoneByPhone")
    @FormUrlEncoded
    fun getTechPhoneSecretPhone(
        @Field("memberId") memberId: Int,
        @Field("memberPhone") memberPhone: String,
        @Field("techPhone") techPhone: String
    ): Observable<HttpResult<String>>

    /**
     *  取消售后
     */
    @POST("/order/reverse/revoke")
    @FormUrlEncoded
    fun cancelAfterSale(
        @Field("memberId") memberId: Int, @Field("reverseNo") refundNo: String
    ): Observable<HttpResult<Any>>

    /**
     *  加项支付确认
     */
    @POST("/orderSub/confirm")
    @FormUrlEncoded
    fun confirmPlusOrder(
        @Field("memberId") memberId: Int, @Field("orderNo") orderNo: String
    ): Observable<HttpResult<OrderPlusPayBean>>

    /**
     *  加项拒绝
     */
    @POST("/orderSub/refuse")
    @FormUrlEncoded
    fun refusePlusOrder(
        @Field("memberId") memberId: Int, @Field("orderNo") orderNo: String
    ): Observable<HttpResult<Any>>

    /**
     *  订单取消
     */
    @POST("/v2/order/cancel")
    @FormUrlEncoded
    fun cancelOrder(
        @Field("memberId") memberId: Int, @Field("packNo") packNo: String
    ): Observable<HttpResult<Any>>

    /**
     *  购物车订单取消
     */
    @POST("/cartOrder/cancel")
    @FormUrlEncoded
    fun cancelCarOrder(
        @Field("memberId") memberId: Int, @Field("cartPackNo") cartPackNo: String
    ): Observable<HttpResult<Any>>

    /**
     *  确认收货
     */
    @POST("/v2/order/finish")
    @FormUrlEncoded
    fun finishOrder(
        @Field("memberId") memberId: Int, @Field("orderNo") orderNo: String
    ): Observable<HttpResult<Any>>

    /**
     *  检测距离
     */
    @POST("/tech/checkOrderDistance")
    @FormUrlEncoded
    fun checkTechServiceRange(
        @Field("memberId") memberId: Int,
        @Field("techId") techId: Int,
        @Field("lon") lon: Double,
        @Field("lat") lat: Double
    ): Observable<HttpResult<CheckTechServiceRangeBean>>

    /**
     *  微信获取用户信息
     */
    @POST("getWx")
    @FormUrlEncoded
    fun getWxInfo(@Field("code") code: String): Observable<HttpResult<WxInfoBean>>

    /**
     *  下单
     */
    @POST("/v2/order/create")
    @FormUrlEncoded
    fun createOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>?

    /**
     * 支付宝支付
     */
    @POST("/v2/order/pay")
    @FormUrlEncoded
    fun aliPayOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<String>>?

    /**
     * 微信支付
     */
    @POST("/v2/order/pay")
    @FormUrlEncoded
    fun weChatPayOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<OrderWxPayBean>>?

    /**
     *  支付
     */
    @POST("/v2/order/pay")
    @FormUrlEncoded
    fun payOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<Any>>?

    /**
     *  购物车订单支付
     */
    @POST("/cartOrder/pay")
    @FormUrlEncoded
    fun payCarOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<Any>>?

    /**
     *  微信绑定
     */
    @POST("bindWx")
    @FormUrlEncoded
    fun wxBinding(
        @Field("memberId") memberId: Int, @Field("openId") openId: String,
        @Field("wxName") wxName: String, @Field("unionId") unionId: String,
        @Field("headImgUrl") headImgUrl: String
    ): Observable<HttpResult<Any>>

    /**
     *  微信登陆
     */
    @POST("wxLogin")
    @FormUrlEncoded
    fun wxLogin(
        @Field("openId") openId: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.manufacturer ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.model ?: "",
        @Field("registrationId") registrationId: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    /**
     *  上传文件
     */
    @Multipart
    @POST("/fileUpload")
    fun uploadImage(
        @PartMap map: HashMap<String, RequestBody>, @Query("type") type: String = "photo"
    ): Observable<HttpResult<FileUploadBean>>

    /**
     * 确认收货
     */
    @POST("/wash/order/finish")
    @FormUrlEncoded
    fun washConfirmReceive(
        @FieldMap map: LinkedHashMap<String, String>
    ): Observable<HttpResult<Any>>

    /**
     *  延长收货
     */
    @POST("/wash/order/delay")
    @FormUrlEncoded
    fun washReceiveLengthen(
        @Field("memberId") memberId: Int, @Field("orderNo") orderNo: String
    ): Observable<HttpResult<Any>>

    /**
     *  修改地址
     */
    @POST("/wash/order/address/update")
    @FormUrlEncoded
    fun washChangeOrderAddress(
        @Field("memberId") memberId: Int, @Field("addrId") addrId: Int, @Field("packNo") packNo: String
    ): Observable<HttpResult<Any>>

    /**
     *  工厂异常
     */
    @POST("/wash/order/exception/factory/confirm")
    @FormUrlEncoded
    fun washConfirmFactoryException(
        @FieldMap map: LinkedHashMap<String, String>
    ): Observable<HttpResult<Any>>

    /**
     *  快递异常
     */
    @POST("/wash/order/exception/express/confirm")
    @FormUrlEncoded
    fun washConfirmExpressException(
        @FieldMap map: LinkedHashMap<String, String>
    ): Observable<HttpResult<Any>>

    /**
     *  精洗
     */
    @POST("/wash/order/store")
    @FormUrlEncoded
    fun washOrderDetailsSaveImage(
        @FieldMap map: LinkedHashMap<String, String>
    ): Observable<HttpResult<Any>>

    /**
     *   注销账号
     */
    @POST("/cancellation")
    @FormUrlEncoded
    fun accountLogout(
        @Field("memberId") memberId: Int
    ): Observable<HttpResult<Any>>


}
