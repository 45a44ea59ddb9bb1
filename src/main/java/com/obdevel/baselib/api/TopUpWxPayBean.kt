package com.obdevel.baselib.api

import com.google.gson.annotations.SerializedName

/**
 * WeChat pay request parameters of a wallet top-up.
 */
data class TopUpWxPayBean(
    val appid: String,
    @SerializedName("package") val packageStr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String,
    val noncestr: String
)
