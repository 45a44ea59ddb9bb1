package com.obdevel.activitylib.api

import com.obdevel.baselib.mvp.HttpPageResult

/**
 * 满减活动的项目（分页）
 */
class MoneyOffInfoProjectBean : HttpPageResult<MoneyOffInfoProjectBean.ProjectBean>() {

    /**
     * NewProjectBean 加上满减后的活动价 activityPrice（分）
     */
    data class ProjectBean(
        val projectId: Int,
        val diffTime: Long,
        val distance: Double,
        val districtName: String?,
        val isAllow: Int,
        val orderNum: Int,
        val photoPath: String?,
        val price: Int,
        val activityPrice: Int,
        val projectName: String?,
        val recentlyTime: String?,
        val score: Float,
        val times: Int
    )
}
