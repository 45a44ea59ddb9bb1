/*
 * Holds the new-project entries of the activity list; the list may be null.
 */
package com.obdevel.activitylib.list

/**
 * 活动列表：新项目优惠
 */
data class ActivityListBean(
    val newProjectList: List<NewProject>?
) {
    data class NewProject(
        val photoPath: String?,
        val projectName: String?
    )
}
