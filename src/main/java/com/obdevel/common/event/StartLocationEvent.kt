package com.obdevel.common.event

/**
 * 开始定位事件
 */
class StartLocationEvent
