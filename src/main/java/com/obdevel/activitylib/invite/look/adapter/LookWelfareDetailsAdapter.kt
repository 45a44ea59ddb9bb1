/*
 * Adapts welfare records into a two-type list: date header rows and record rows. Callers pass Bean
 * items that carry either a date or a record, and itemType picks the layout registered in init.
 * Record rows show the friend's nickname and first-level catalog name, the spent and rebated
 * amounts, whether the rebate has arrived, and the time of day.
 */
package com.obdevel.activitylib.invite.look.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.LookWelfareDetailsBean
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil

/**
 * 好友消费返利记录，按日期分组：日期标题行（162，不计入分页数量）+ 记录行
 */
class LookWelfareDetailsAdapter : BaseMultiItemQuickAdapter<LookWelfareDetailsAdapter.Bean, BaseViewHolder>(), LoadMoreModule {

    companion object {
        /**
         * Header rows hold only a date string. The value has to match the type a Bean is built
         * with.
         */
        const val item_type_date = 162
        const val item_type_record = 161
    }

    /**
     * One list row. A header carries only a date, and a record row carries only a record; the
     * unused field keeps its default.
     */
    class Bean(
        override val itemType: Int,
        val date: String = "",
        val record: LookWelfareDetailsBean.Record? = null
    ) : MultiItemEntity

    /**
     * Each itemType must be registered with a layout before rows of that type are bound.
     */
    init {
        addItemType(item_type_date, R.layout.list_item_look_welfare_details_date)
        addItemType(item_type_record, R.layout.list_item_look_welfare_details_record)
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        // Any type other than the date type is bound as a record row.
        when (item.itemType) {
            item_type_date -> holder.setText(R.id.tv_list_item_look_welfare_details_date, item.date)
            else -> {
                // A row with no record is left unbound rather than showing empty text.
                val record = item.record ?: return
                holder.setText(R.id.tv_list_item_look_welfare_details_record_name, "${record.nickName ?: ""}  ${record.catalogFirstName ?: ""}")
                holder.setText(
                    R.id.tv_list_item_look_welfare_details_record_fee,
                    "消费 ${ValueUtil.moneyPointsTransition(record.orderFee)}  返利 ${ValueUtil.moneyPointsTransition(record.rebateFee)}"
                )
                // Only state 1 shows as credited. Any other value shows as frozen.
                holder.setText(R.id.tv_list_item_look_welfare_details_record_state, if (record.state == 1) "已到账" else "冻结中")
                // Headers already carry the day, so a record row shows only HH:mm.
                holder.setText(R.id.tv_list_item_look_welfare_details_record_time, TimeUtils.getDateTimerToString(record.createTime * 1000, "HH:mm"))
            }
        }
    }
}
