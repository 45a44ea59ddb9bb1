/*
 * Holds one bank card record that Android can pass between components through @Parcelize; only
 * isSelect is mutable.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BankCardBean(
    val bankCardId: Int,
    val bankName: String?,
    val cardNo: String?,
    val bankCode: String?,
    val bankIcon: String?,
    val createTime: Int,
    val memberId: Int,
    val realName: String?,
    val bankAddr: String?,
    var isSelect:Boolean=false
):Parcelable
