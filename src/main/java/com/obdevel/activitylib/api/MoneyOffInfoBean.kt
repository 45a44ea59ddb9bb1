package com.obdevel.activitylib.api

/**
 * 满减活动信息：满 fullAmount 减 cutAmount（分），推荐服务和活动项目的一级类目
 */
data class MoneyOffInfoBean(
    val activityId: Int,
    val fullAmount: Int,
    val cutAmount: Int,
    val goodProjectList: List<GoodProject>?,
    val catalogList: List<ActivityCatalogBean>?
) {
    /**
     * 推荐服务；times: 分钟，price / activityPrice: 分
     */
    data class GoodProject(
        val projectId: Int,
        val projectName: String?,
        val photoPath: String?,
        val times: Int,
        val price: Int,
        val activityPrice: Int
    )
}
