package com.obdevel.resource.router

/**
 * 公共
 */
object CommonRouterPath {


    /**
     * fragment_order_list becomes "/common/fragment/orderList", which is distinct from the user
     * group's "/user/activity/orderList".
     */
    private const val group = "/common"
    /**
     * For example, choose_city resolves to "/common/activity/chooseCity"; being const, these
     * strings can appear in annotation arguments.
     */
    private const val activity = "$group/activity"

    //region 地区选择
    /**
     * 选择城市
     */
    const val choose_city = "$activity/chooseCity"
    //endregion


    //region 门店选择地址
    /**
     * 切换地址
     */
    const val switch_address_map = "$activity/switchAddressMap"
    //endregion


    //region 添加，选择，编辑地址
    /**
     * 添加地址
     */
    const val add_address = "$activity/add_address"


    /**
     * 地址管理
     */
    const val address_manage = "$activity/addressManage"
    //endregion


    //region 支付

    /**
     * 确认订单支付
     */
    const val confirm_order_pay = "$activity/confirmOrderPay"

    /**
     * 支付结果
     */
    const val pay_result = "$activity/payResult"
    //endregion

    //region Fragment
    /**
     * fragment
     */
    private const val fragment = "$group/fragment"

    /**
     * 订单列表Fragment
     */
    const val fragment_order_list = "$fragment/orderList"
    //endregion
}
