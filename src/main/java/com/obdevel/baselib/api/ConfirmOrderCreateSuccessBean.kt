/*
 * Order-creation response holding the nullable packNo and orderNo strings.
 */
package com.obdevel.baselib.api

data class ConfirmOrderCreateSuccessBean(val packNo: String?, val orderNo: String?)
