/*
 * Paged result of NewProjectBean items, adding an optional integer summary.
 */
package com.obdevel.activitylib.api

import com.obdevel.baselib.mvp.HttpPageResult

data class NewProjectResultBean(
            val summary: Int?
) : HttpPageResult<NewProjectBean>()
