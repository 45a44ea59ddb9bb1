package com.obdevel.activitylib.api

/**
 * 满减活动列表项；startTime / endTime: 秒
 */
data class FullReductionListBean(
    val activityName: String?,
    val photoPath: String?,
    val startTime: Long,
    val endTime: Long,
    val zoneProjectGoodList: List<FullReductionListChildBean>?
)
