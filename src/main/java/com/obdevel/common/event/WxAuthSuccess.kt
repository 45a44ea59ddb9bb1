package com.obdevel.common.event

/**
 * 微信授权成功事件：[code] 是授权码，[state] 是发起授权时的 state（以发起页面的路径结尾）
 */
class WxAuthSuccess(val code: String, val state: String)
