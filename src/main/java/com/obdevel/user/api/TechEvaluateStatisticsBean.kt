/*
 * Holds review counts per category, alongside a separately stored total.
 */
package com.obdevel.user.api

data class TechEvaluateStatisticsBean(
    val badNum: Int,
    val goodNum: Int,
    val hasPicNum: Int,
    val middleNum: Int,
    val total: Int
)
