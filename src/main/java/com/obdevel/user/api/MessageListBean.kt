/*
 * Holds one message's text, link, photo, title and read state.
 */
package com.obdevel.user.api

/**
 * Only readState is a var; every field is non-null.
 */
data class MessageListBean(
    val content: String,
    val createTime: Long,
    val link: String,
    val linkParam: String,
    val messageId: Int,
    val photoPath: String,
    var readState: Int,
    val title: String
)
