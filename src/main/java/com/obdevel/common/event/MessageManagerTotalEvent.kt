package com.obdevel.common.event

/**
 * 消息数量改变事件（刷新消息未读数）
 */
class MessageManagerTotalEvent
