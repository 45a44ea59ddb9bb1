/*
 * Response body holding one nullable certifyId string, filled by Gson.
 */
package com.obdevel.baselib.api

data class AliYunAuthCertifyIdBean(val certifyId: String?)
