package com.obdevel.activitylib.api

/**
 * 满减活动的商品；activityPrice / skuPrice: 分
 */
data class FullReductionListChildBean(
    val projectId: Int,
    val projectName: String?,
    val skuPhotoPath: String?,
    val skuPrice: Int,
    val activityPrice: Int
)
