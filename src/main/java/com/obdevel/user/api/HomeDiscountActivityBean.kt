/*
 * Read-only value holder for one discounted item: its identifiers, image and name, with price,
 * discountPrice and discountRate as Ints.
 */
package com.obdevel.user.api

data class HomeDiscountActivityBean(
    val bizCode: String?,
    val discountPrice: Int,
    val discountRate: Int,
    val id: Int,
    val mainImage: String?,
    val name: String?,
    val price: Int
)
