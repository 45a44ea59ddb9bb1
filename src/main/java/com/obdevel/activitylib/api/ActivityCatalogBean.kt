package com.obdevel.activitylib.api

/**
 * 满减活动的一级类目标签；isSelect 只在本地标记选中项
 */
data class ActivityCatalogBean(
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    var isSelect: Boolean = false
)
