/*
 * Paged DrawRecordInfoBean result extending HttpPageResult, adding a nullable integer summary.
 */
package com.obdevel.user.api

import com.obdevel.baselib.mvp.HttpPageResult

data class PageSiteDrawRecordtBean(
        val summary: Int?
) : HttpPageResult<DrawRecordInfoBean>()
