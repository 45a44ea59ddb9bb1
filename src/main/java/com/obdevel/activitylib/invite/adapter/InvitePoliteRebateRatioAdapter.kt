/*
 * Binds one row per catalog: its name, empty when null, and the ratio as a whole percent, so a
 * rebateRatio of 5 shows 返利5%.
 */
package com.obdevel.activitylib.invite.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.InvitePoliteWelfareRebateRatioBean

/**
 * 各类目好友消费返利比例
 */
class InvitePoliteRebateRatioAdapter :
    BaseQuickAdapter<InvitePoliteWelfareRebateRatioBean, BaseViewHolder>(R.layout.list_item_invite_polite_rebate_ratio) {

    override fun convert(holder: BaseViewHolder, item: InvitePoliteWelfareRebateRatioBean) {
        holder.setText(R.id.tv_list_item_invite_polite_rebate_ratio_name, item.catalogFirstName ?: "")
        holder.setText(R.id.tv_list_item_invite_polite_rebate_ratio_value, "返利${item.rebateRatio}%")
    }
}
