/*
 * Route path constants for the user-facing screens: settings, wallet and withdrawal, membership,
 * search, selectors, service details, orders and after-sales, plus the main tab fragments. Each
 * value is a compile-time string built from the private group plus either the activity or the
 * fragment segment, so the middle segment shows whether a path names an activity or a fragment.
 * The payment-password steps use the fragment segment even though they sit among activity flows.
 * Leaf spelling is mixed, mostly camelCase but snake_case for ones such as setting_pay and
 * confirm_car_order, so paths should be copied from the constants rather than retyped.
 */
package com.obdevel.resource.router

/**
 * user
 */
object UserRouterPath {


    /**
     * Root segment shared by every path in this object; changing it renames all of them at once.
     * It differs from the "/app", "/activity" and "/common" roots of the other router objects,
     * which keeps user paths apart from theirs even where a leaf name repeats.
     */
    private const val group = "/user"
    /**
     * Prefix for activity screens, giving values such as "/user/activity/main" for main and
     * "/user/activity/orderList" for order_list. The common router's fragment_order_list ends in
     * the same leaf but resolves to "/common/fragment/orderList", so the two never clash.
     */
    private const val activity = "$group/activity"
    /**
     * Prefix for fragment screens; home_fragment resolves to "/user/fragment/home" and
     * pay_setting_new_pwd to "/user/fragment/pay_setting_new_pwd".
     */
    private const val fragment = "$group/fragment"

    //主页面
    const val main = "$activity/main"


    /**
     * 设置
     */
    const val setting = "$activity/setting"


    /**
     * 设置忘记密码
     */
    const val setting_forget_password = "$activity/settingForgetPassword"


    /**
     * 设置密码
     */
    const val setting_password = "$activity/settingPassword"


    /**
     * 支付设置
     */
    const val setting_pay = "$activity/setting_pay"
    /**
     * 设置指纹管理
     */
    const val setting_fingerprint_manage = "$activity/settingFingerprintManage"

    /**
     * 银行卡管理
     */
    const val bank_card_manager = "$activity/bankCardManager"
    /**
     * 绑定银行卡
     */
    const val add_bank_card = "$activity/addBankCard"
    /**
     * 校验银行卡
     */
    const val add_bank_card_verification = "$activity/addBankCardVerification"
    /**
     * 注销账号
     */
    const val account_logout = "$activity/accountLogout"


    /**
     * 开通会员
     */
    const val open_vip = "$activity/openVip"


    /**
     * 会员订单支付
     */
    const val pay_vip_order = "$activity/payVipOrder"

    /**
     * 会员支付成功
     */
    const val pay_vip_order_result = "$activity/payVipOrderResult"

    //region 我的

    /**
     * 我的关注
     */
    const val my_follow = "$activity/myFollow"


    /**
     * 消息管理
     */
    const val message_manager = "$activity/messageManager"


    /**
     * 消息列表
     */
    const val message_list = "$activity/messageList"


    /**
     * 钱包
     */
    const val my_wallet = "$activity/myWallet"


    /**
     * 钱包明细
     */
    const val wallet_detail = "$activity/walletDetail"


    /**
     * 账户钱包
     */
    const val my_balance = "$activity/myBalance"


    /**
     * 我的优惠券
     */
    const val coupon = "$activity/coupon"


    /**
     * 用户资料
     */
    const val user_data = "$activity/userData"

    /**
     * 我的评价
     */
    const val my_evaluate = "$activity/myEvaluate"


    /**
     * 意见反馈
     */
    const val feedback = "$activity/feedback"


    /**
     * 会员等级
     */
    const val site_member = "$activity/siteMember"
    //endregion


    //region 用户设置支付密码
    /**
     * 设置支付密码验证旧密码
     */
    const val pay_setting_verify_old_pwd = "$fragment/pay_setting_verify_old_pwd"


    /**
     * 设置支付密码验证短信验证码
     */
    const val pay_setting_verify_captcha = "$fragment/pay_setting_verify_captcha"


    /**
     * 设置支付密码验证身份
     */
    const val pay_setting_verify_id_card = "$fragment/pay_setting_verify_id_card"


    /**
     * 设置支付密码设置新密码
     */
    const val pay_setting_new_pwd = "$fragment/pay_setting_new_pwd"


    /**
     * 设置支付密码存在密码提示
     */
    const val pay_setting_exits_pwd_hint = "$fragment/pay_setting_exits_pwd_hint"
    //endregion


    //region 提现

    /**
     * 提現
     */
    const val withdraw = "$activity/withdraw"


    /**
     * 提現规则
     */
    const val withdraw_rule = "$activity/withdrawRule"


    /**
     * 所有银行列表
     */
    const val bank_list = "$activity/bankList"


    /**
     * 提现列表
     */
    const val withdraw_list = "$activity/withdrawList"
    //endregion


    //region 搜索

    /**
     * 搜索
     */
    const val search = "$activity/search"


    /**
     * 搜索结果
     */
    const val search_result = "$activity/searchResult"
    //endregion


    //region 选择器

    /**
     * 选择门店-按城市，按距离
     */
    const val choose_shop = "$activity/chooseShop"


    /**
     * 选择技师
     */
    const val choose_service_staff = "$activity/chooseServiceStaff"


    /**
     * 选择服务时间
     */
    const val choose_service_time = "$activity/chooseServiceTime"
    //endregion


    //region 服务信息

    /**
     * 文本详情输入
     */
    const val text_input = "$activity/textInput"


    /**
     * 技师详情
     */
    const val tech_details = "$activity/techDetails"


    /**
     * 文化兄弟技师
     */
    const val cj_tech_details = "$activity/cjTechDetails"


    /**
     * 查看技师大图
     */
    const val look_tech_large = "$activity/lookTechLarge"


    /**
     * 服务项目详情
     */
    const val service_project_details = "$activity/serviceProjectDetails"


    /**
     * 资质证书预览
     */
    const val qualification_certificate_preview = "$activity/qualificationCertificatePreview"
    //endregion

    //region 订单

    /**
     * 商品类订单
     */
    const val order_list = "$activity/orderList"


    /**
     * 订单详情
     */
    const val order_details = "$activity/orderDetails"


    /**
     * 订单确认_汽车
     */
    const val confirm_car_order = "$activity/confirm_car_order"


    /**
     * 订单确认
     */
    const val confirm_order = "$activity/confirm_order"


    /**
     * 申请售后
     */
    const val apply_after_sales = "$activity/applyAfterSales"


    /**
     *  售后列表
     */
    const val after_sales_list = "$activity/afterSalesList"


    /**
     *  售后详情
     */
    const val after_sales_details = "$activity/afterSalesDetails"


    /**
     * 订单投诉
     */
    const val complain_order = "$activity/complainOrder"


    /**
     * 订单评价
     */
    const val order_evaluate = "$activity/orderEvaluate"


    /**
     * 评价列表
     */
    const val evaluate_list = "$activity/evaluateList"

    //endregion


    //region Fragment
    /**
     * 首页fragment
     */
    const val home_fragment = "$fragment/home"


    /**
     * 首页fragmentChild
     */
    const val fragment_home_child = "$fragment/fragmentHomeChild"


    /**
     * 分类fragment
     */
    const val catalog_first_fragment = "$fragment/catalogFirst"


    /**
     * 消息管理fragment
     */
    const val message_manager_fragment = "$fragment/messageManagerFragment"
    /**
     * 二级分类fragment
     */
    const val catalog_second = "$fragment/catalogSecond"


    /**
     * 分类一级右边孩子fragment
     */
    const val catalog_first_right_child_fragment = "$fragment/catalogFirstRightChildFragment"
    /**
     * 购物车fragment
     */
    const val car_fragment = "$fragment/car"


    /**
     * 订单fragment
     */
    const val order_fragment = "$fragment/order"


    /**
     * 订单子fragment
     */
    const val order_child_fragment = "$fragment/orderChild"


    /**
     * 我的评价子fragment
     */
    const val my_evaluate_child = "$fragment/myEvaluateChild"


    /**
     * 我的fragment
     */
    const val mine_fragment = "$fragment/mine"
    //endregion


}
