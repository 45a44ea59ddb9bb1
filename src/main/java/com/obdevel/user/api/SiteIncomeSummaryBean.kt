/*
 * Four integer income totals for a site, read together as one summary.
 */
package com.obdevel.user.api

data class SiteIncomeSummaryBean(
    val monthTotalFee: Int,
    val incomeFee: Int,
    val settlementAmount: Int,
    val predictAmount: Int
)
