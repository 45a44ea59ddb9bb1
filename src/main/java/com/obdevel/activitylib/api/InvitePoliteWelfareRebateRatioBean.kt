package com.obdevel.activitylib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 一级类目的好友消费返利比例（百分比）
 */
@Parcelize
data class InvitePoliteWelfareRebateRatioBean(
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val rebateRatio: Int
) : Parcelable
