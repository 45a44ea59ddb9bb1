package com.obdevel.activitylib.api

/**
 * 被邀请的新用户可享的服务优惠；price: 原价，activityPrice: 新人价（分）
 */
data class LookServiceDetailsBean(
    val projectId: Int,
    val projectName: String?,
    val photoPath: String?,
    val price: Int,
    val activityPrice: Int
)
