/*
 * Immutable holder for one home page entry's photo, names, SKU, prices and project.
 */
package com.obdevel.user.api

/**
 * Only projectId is non-null; prices and counts are nullable strings.
 */
data class HomePageSpellGroupBean(
    val photoPath: String?,
    val projectName: String?,
    val skuName: String?,
    val skuId: String?,
    val price: String?,
    val originalPrice: String?,
    val virtualSales: String?,
    val orderNum: String?,
    val unit: String?,
    val times: String?,
    val bizCode: String?,
    val projectId: Int,
)
