/*
 * Wraps a nullable list of created-order results with a nullable summary.
 */
package com.obdevel.user.api

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean

data class ConfirmCreateCarOrderBean(
        val data: List<ConfirmOrderCreateSuccessBean>?,
        val summary: String?
)
