package com.obdevel.baselib.mvp

/**
 * What every response envelope carries, whatever its data: the server's result code (200 =
 * success) and its message. httpResult reads only these two.
 */
interface IHttpResult {
    val code: Int
    val msg: String?
}
