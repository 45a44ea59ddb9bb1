package com.obdevel.activitylib.invite.adapter

/**
 * 筛选项：label 显示文字；value 一级类目 id 或往前的天数（-1 表示全部）；isCustomize 自定义日期
 */
data class InvitePoliteSuspensionFilterAdapterBean(
    val label: String,
    val value: Int = -1,
    var isSelect: Boolean = false,
    val isCustomize: Boolean = false
)
