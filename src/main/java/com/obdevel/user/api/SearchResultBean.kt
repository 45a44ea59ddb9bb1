package com.obdevel.user.api

/**
 * 搜索结果
 *
 */
data class SearchResultBean(
    val bizCode: String?,
    val description: String?,
    val lowestDiscountPrice: Int,
    val minimumNewcomerDiscount: Int,
    val oltCount: Int,
    val photoPath: String?,
    val projectId: Int,
    val projectName: String?,
    val theLowestPrice: Int
)
