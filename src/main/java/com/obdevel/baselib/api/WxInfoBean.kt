package com.obdevel.baselib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * WeChat user; memberId and phone are set when the WeChat account is already bound to a member.
 */
@Parcelize
data class WxInfoBean(
    val openId: String?,
    val wxName: String?,
    val unionId: String?,
    val headImgUrl: String?,
    val memberId: Int?,
    val phone: String?
) : Parcelable
