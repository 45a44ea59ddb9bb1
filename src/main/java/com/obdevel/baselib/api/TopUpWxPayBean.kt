package com.obdevel.baselib.api

/**
 * WeChat pay request parameters of a wallet top-up: the same fields as an order's.
 */
typealias TopUpWxPayBean = OrderWxPayBean
