package com.obdevel.user.api

/**
 * One gift pack offered to a user who is not logged in.
 */
data class NotLoginNewcomerSpreeBean(
    val name: String?,
    val value: Int,
    val limit: Int
)
