package com.obdevel.activitylib.api

import com.obdevel.baselib.mvp.HttpPageResult

/**
 * 满减活动列表（分页）+ 服务器当前时间 curTime（秒），用于判断活动未开始 / 进行中 / 已结束
 */
data class FullReductionListResultBean(
    val curTime: Long?
) : HttpPageResult<FullReductionListBean>()
