package com.obdevel.activitylib.api

import com.obdevel.baselib.mvp.HttpPageResult

/**
 * 邀请好友获得的奖品（分页）：每位注册的好友一条
 */
class LookPrizeDetailsBean : HttpPageResult<LookPrizeDetailsBean.Record>() {

    /**
     * createTime: 好友注册时间（秒）；state: 0 好友未完成首单，待发放；1 已发放
     */
    data class Record(
        val nickName: String?,
        val prizeName: String?,
        val state: Int,
        val createTime: Long
    )
}
