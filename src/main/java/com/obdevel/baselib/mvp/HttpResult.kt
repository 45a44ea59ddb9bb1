package com.obdevel.baselib.mvp

/**
 * Envelope of every non-paged endpoint: { "code", "msg", "data" }.
 */
open class HttpResult<out T>(
    override val code: Int,
    override val msg: String?,
    val data: T?
) : IHttpResult
