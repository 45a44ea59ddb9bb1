package com.obdevel.common.event

/**
 * 订单状态更新事件（取消、支付、确认收货、评价、售后等操作成功后发送）
 */
class OrderUpdateStateEventSuccess
