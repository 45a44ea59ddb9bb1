/*
 * Per-member income rows with two totals; the row list may be null.
 */
package com.obdevel.user.api

data class SiteLevelOrderIncomeCountListBean(
    val totalAmount: Int,
    val total: Int,
    val data: List<SiteLevelOrderIncomeCountListDetailsBean>?
)
