/*
 * Parsed straight from the rebate page reply: the inherited page fields hold Record rows, and
 * summary sits beside them at the top level, so a reply without totals still parses with summary
 * null.
 */
package com.obdevel.activitylib.api

import com.obdevel.baselib.mvp.HttpPageResult

/**
 * 好友消费返利明细：分页记录 + 汇总（金额单位：分）
 */
data class LookWelfareDetailsBean(
    val summary: Summary?
) : HttpPageResult<LookWelfareDetailsBean.Record>() {

    /**
     * Three totals shown with the page, each in fen: friends' consumption, the amount still
     * frozen, and the rebates accumulated.
     */
    data class Summary(
        val friendConsumeFee: Int,
        val accountFrozenFee: Int,
        val accumulativeRebateFee: Int
    )

    /**
     * createTime: seconds; state: 0 frozen, 1 credited
     */
    data class Record(
        val nickName: String?,
        val photoPath: String?,
        val catalogFirstName: String?,
        val orderFee: Int,
        val rebateFee: Int,
        val state: Int,
        val createTime: Long
    )
}
