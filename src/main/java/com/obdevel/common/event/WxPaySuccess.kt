package com.obdevel.common.event

/**
 * 微信支付结果事件：[code] 为微信返回的 errCode，0 = 支付成功
 */
class WxPaySuccess(val code: Int)
