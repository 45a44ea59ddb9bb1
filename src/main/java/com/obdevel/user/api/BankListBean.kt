package com.obdevel.user.api

/**
 * All fields except bankId are nullable; callers must handle missing values.
 */
data class BankListBean(
    val bankId: Int,//    银行ID
    val code: String?,//    银行code
    val firstLetter: String?,//    拼音首字母
    val icon: String?,//    银行icon
    val name: String?//    银行名称
)
