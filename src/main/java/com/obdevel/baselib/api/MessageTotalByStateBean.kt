/*
 * Response holding three integer message counts: msgAdNum, msgNotifyNum and msgOrderNum.
 */
package com.obdevel.baselib.api

data class MessageTotalByStateBean(val msgAdNum: Int, val msgNotifyNum: Int, val msgOrderNum: Int)
