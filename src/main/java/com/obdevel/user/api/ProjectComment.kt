package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One review of a project: the technician part (score, techScore, comment, pictures) and the shop
 * part (shopScore, shopComment, shopCommentPic). createTime is in seconds.
 */
@Parcelize
data class ProjectComment(
    val photoPath: String?,
    val createTime: Long,
    val nickName: String?,
    val comment: String?,
    val score: Float?,
    val techScore: Float?,
    val commentPic: String?,
    val commentFiles: String?,
    val shopComment: String?,
    val shopScore: Float?,
    val shopCommentPic: String?,
) : Parcelable
