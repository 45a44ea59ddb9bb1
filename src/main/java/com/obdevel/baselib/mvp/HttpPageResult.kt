package com.obdevel.baselib.mvp

/**
 * Envelope of the paged endpoints: { "code", "msg", "data": [...], "total" }. Open with a no-arg
 * constructor, so page beans can add their own fields (e.g. summary).
 */
open class HttpPageResult<T> : IHttpResult {
    override val code: Int = 0
    override val msg: String? = null
    val data: MutableList<T>? = null
    val total: Int? = null
}
