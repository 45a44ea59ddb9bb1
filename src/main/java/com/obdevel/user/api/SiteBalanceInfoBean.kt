/*
 * One balance record per order: buyer, catalog names, integer amounts and a share proportion.
 */
package com.obdevel.user.api

data class SiteBalanceInfoBean(
    val catalogFirstName: String?,
    val catalogSecondName: String?,
    val createTime: Int,
    val money: Int,
    val nickName: String?,
    val orderNo: String?,
    val payFee: Int,
    val phone: String?,
    val shareProportion: Int
)
