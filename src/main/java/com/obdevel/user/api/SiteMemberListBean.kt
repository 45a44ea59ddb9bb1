/*
 * Parcelable member record, generated by Parcelize, for passing a member between Android
 * components.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SiteMemberListBean(val phone: String?,
                              val nickName: String?,
                              val memberId: Int,
                              val level: String?,
                              val bindTime: Long = -1L,
                              val createTime: Long = -1L) : Parcelable
