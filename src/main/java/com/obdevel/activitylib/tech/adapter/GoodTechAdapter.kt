/*
 * Binds a technician row: a circle-cropped photo, then one line with the name, score and order
 * count, and one line with the project name and its price in ¥.
 */
package com.obdevel.activitylib.tech.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.api.TechListBean

/**
 * 好技师：头像、名字、评分、接单数、代表项目与价格（分）
 */
class GoodTechAdapter : BaseQuickAdapter<TechListBean, BaseViewHolder>(R.layout.list_item_good_tech), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TechListBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_good_tech).glideCircleCropLoader(context = context, url = item.techPhoto)
        // The name falls back from techName to nickName to empty text, and a null score leaves
        // only the 分 suffix.
        holder.setText(R.id.tv_list_item_good_tech_name, "${item.techName ?: item.nickName ?: ""}  ${item.score ?: ""}分  已服务${item.orderNum}单")
        // A null project name shows as empty text. The price goes through ValueUtil before the ¥
        // prefix is added.
        holder.setText(R.id.tv_list_item_good_tech_project, "${item.projectName ?: ""}  ¥${ValueUtil.moneyPointsTransition(item.price)}")
    }
}
