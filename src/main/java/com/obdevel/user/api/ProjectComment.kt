package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A review of a project, technician and shop; createTime is in seconds.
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
