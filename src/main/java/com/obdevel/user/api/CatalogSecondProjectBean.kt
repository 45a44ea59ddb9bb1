/*
 * Holds one project entry of a second-level catalog as an immutable data class, so equality,
 * hashing, copy and destructuring all follow its constructor properties.
 */
package com.obdevel.user.api

/**
 * Every text field is nullable and may be absent, while each numeric field is a non-null Int that
 * must always carry a value.
 */
data class CatalogSecondProjectBean(
        val bizCode: String?,
        val comment: String?,
        val description: String?,
        val diffTime: Int,
        val discountRate: Int,
        val mainImage: String?,
        val orderNum: Int,
        val photoPath: String?,
        val price: Int,
        val projectId: Int,
        val projectName: String?,
        val recentlyTime: String?,
        val times: Int,
        val oltCount: Int,
        val minimumNewcomerDiscount: Int,//新人最低折扣
        val lowestDiscountPrice: Int,
        val theLowestPrice: Int,
        val unit: String?,
        val virtualSales: Int
)
