package com.obdevel.user.api

/**
 * 时间段选择项：[date] 为显示的时间段文字
 */
data class TimeQuantumBean(val date: String?)
