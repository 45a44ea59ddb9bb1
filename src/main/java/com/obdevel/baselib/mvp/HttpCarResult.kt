package com.obdevel.baselib.mvp

/**
 * Envelope of the cart order creation: { "code", "msg", "data": [...], "summary" }, summary being
 * the cart pack number.
 */
class HttpCarResult<T>(
    override val code: Int,
    override val msg: String?,
    val data: List<T>?,
    val summary: String?
) : IHttpResult
