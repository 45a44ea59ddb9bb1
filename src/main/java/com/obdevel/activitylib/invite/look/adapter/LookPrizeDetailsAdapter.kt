/*
 * Binds one prize record to a row: the friend's nickname, the prize name, whether it has been
 * issued, and the record's day formatted as yyyy-MM-dd.
 */
package com.obdevel.activitylib.invite.look.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.LookPrizeDetailsBean
import com.obdevel.baselib.utils.TimeUtils

/**
 * 邀请好友获得的奖品：好友昵称、奖品、发放状态、好友注册日期
 */
class LookPrizeDetailsAdapter : BaseQuickAdapter<LookPrizeDetailsBean.Record, BaseViewHolder>(R.layout.list_item_look_prize_details), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LookPrizeDetailsBean.Record) {
        // A null nickname or prize name shows as empty text. Only state 1 reads as issued, and
        // every other value, including unknown ones, reads as pending. createTime is scaled by
        // 1000 before formatting.
        holder.setText(R.id.tv_list_item_look_prize_details_name, item.nickName ?: "")
            .setText(R.id.tv_list_item_look_prize_details_prize, item.prizeName ?: "")
            .setText(R.id.tv_list_item_look_prize_details_state, if (item.state == 1) "已发放" else "待发放")
            .setText(R.id.tv_list_item_look_prize_details_time, TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd"))
    }
}
