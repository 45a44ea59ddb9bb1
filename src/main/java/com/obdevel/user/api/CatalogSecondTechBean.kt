/*
 * Holds one catalog entry joining a project with the tech offering it, as an immutable data class.
 */
package com.obdevel.user.api

/**
 * Distance is a Double and score a nullable Float, while the other numbers are non-null Int
 * values.
 */
data class CatalogSecondTechBean(
        val diffTime: Int,
        val distance: Double,
        val gender: Int,//技师性别
        val isAllow: Int,
        val nickName: String?,
        val orderNum: Int,
        val price: Int,
        val profile: String?,
        val projectId: Int,
        val projectName: String?,
        val recentlyTime: String?,
        val score: Float?,
        val techId: Int,
        val techName: String?,
        val techPhoto: String?,
        val times: Int,
        val unit: String?,
        val virtualSales: Int
)
