/*
 * Maps integer order, after-sales and add-on sub-order codes to display labels, and holds
 * constants for creating and listing orders. Both order-state mappers check the sub-order state
 * first: states 0 and 1 return the getSubOrderState label straight away, so a pending add-on
 * overrides the main status. Any unmapped code yields an empty string instead of throwing.
 */
package com.obdevel.common.ui.order

/**
 * 对应业务服务的订单状态常量 util
 */
object OrderStateUtil {

    /**
     * 获取订单 -> 普通订单类型的状态 -> 文字描述
     */
    fun getOrderNormalStateStr(status: Int, lastSubOrderState: Int, skuFirstReverseState: Int): String {
        val result = StringBuilder()
        // Only sub-order states 0 and 1 take precedence. For example, status 3 with
        // lastSubOrderState 1 returns the add-on-awaiting-payment label, while lastSubOrderState 2
        // falls through to the status mapping.
        when (lastSubOrderState) {
            0, 1 -> return getSubOrderState(lastSubOrderState)
            else -> {}
        }
        // At most one branch appends, so the builder holds a single label or stays empty for an
        // unmapped status.
        when (status) {
            0 -> result.append("待付款")
            1 -> result.append("等待商家接单")
            2 -> result.append("待开始服务")
            3 -> result.append("进行中")
            4 -> result.append("待确认")
            5 -> result.append("待评价")
            6 -> result.append("已完成")
            7 -> result.append("已取消")
            8 -> result.append("商家拒绝")

            /** 退款流程中 */
            9 -> result.append("退款中")

            /** 同意退款 */
            10 -> result.append("同意退款")

            /** 拒绝退款 */
            11 -> result.append("拒绝退款")

            // 100 lies outside the sequential 0–11 range and matches
            // order_list_state_wait_service.
            100 -> result.append("待预约")
            else -> {

            }
        }
        return result.toString()
    }

    /** 获取洗车订单状态文字 */
    fun getOrderWashStateStr(status: Int, lastSubOrderState: Int, skuFirstReverseState: Int): String {
        val result = StringBuilder()
        when (lastSubOrderState) {
            0, 1 -> return getSubOrderState(lastSubOrderState)
            else -> {}
        }

        // Washing orders use their own numbering, and several codes share one label: 1 and 2 give
        // the same label, and 3, 4, 7 and 8 do too. A label therefore cannot be mapped back to a
        // single code.
        when (status) {
            0 -> result.append("待付款")
            1 -> result.append("待上门取件")
            2 -> result.append("待上门取件")
            3 -> result.append("配送中")
            4 -> result.append("配送中")
            5 -> result.append("质检中")
            6 -> result.append("服务中")
            7 -> result.append("配送中")
            8 -> result.append("配送中")
            9 -> result.append("待确认")
            10 -> result.append("待评价")
            11 -> result.append("已完成")
            12 -> result.append("已取消")
            13 -> result.append("已退款")

            /** 待预约 */
            100 -> result.append("待预约")
            else -> {

            }
        }

        return result.toString()
    }

    /**
     * 售后状态
     */
    fun getAfterSalesStateStr(status: Int): String {
        return when (status) {
            // Five codes collapse into one refunded label, and 210 and 308 into one failure label.
            // Codes not listed, such as 101, give an empty string.
            102,
            206,
            304,
            209,
            307,
            -> "已退款"
            210,
            308,
            -> "退款失败"
            407 -> "待重新服务"
            409 -> "服务中"
            410 -> "重新服务完成"
            411 -> "待确认"
            500 -> "申请中"
            501 -> "已取消"
            502 -> "工厂已撤销"
            503 -> "平台取消"
            else -> ""
        }
    }

    /**
     * Both order-state mappers call this for states 0 and 1 only, so states 2–4 reach it only from
     * direct callers.
     */
    fun getSubOrderState(state: Int): String {
        return when (state) {
            0 -> "加单确认中"
            1 -> "加单待支付"
            2 -> "支付完成"
            3 -> "用户拒绝"
            4 -> "技师取消"
            else -> ""
        }
    }

    /** 下单用途->普通 */
    const val order_create_type_normal = 1

    /** 下单用途->复购 */
    const val order_create_type_before_buy = 3

    /** 业务code->普通订单 */
    const val order_create_biz_code_normal = "NORMAL"

    /** 业务code->洗车订单 */
    const val order_create_biz_code_wash = "WASH"

    /** 下单支持优惠->优惠券 */
    const val order_create_discount_type_coupon = 1

    /** 下单支持优惠->车主会员折扣 */
    const val order_create_discount_type_vip = 2

    /** 下单支持优惠->其他优惠 */
    const val order_create_discount_type_activity = 3

    /**
     * 订单列表 status -> 全部
     */
    const val order_list_state_all = -1

    /**
     * 订单列表 status -> 待付款
     */
    const val order_list_state_wait_pay = 0

    /**
     * 订单列表 status -> 进行中
     */
    const val order_list_state_under_way = 1

    /**
     * 订单列表 status -> 已完成
     */
    const val order_list_state_finish = 2

    /**
     * 订单列表 status -> 待预约
     */
    const val order_list_state_wait_service = 100

}
