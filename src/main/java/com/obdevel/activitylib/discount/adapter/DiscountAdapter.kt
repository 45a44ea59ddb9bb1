/*
 * Binds each discount project row: the image is loaded from its URL, the name shows empty when
 * null, and price, original price and rate share one text line.
 */
package com.obdevel.activitylib.discount.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.api.HomeDiscountActivityBean

/**
 * 折扣项目：图、名称、折扣价与原价（分）
 */
class DiscountAdapter : BaseQuickAdapter<HomeDiscountActivityBean, BaseViewHolder>(R.layout.list_item_discount), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: HomeDiscountActivityBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_discount).glideLoader(context = context, url = item.mainImage)
        holder.setText(R.id.tv_list_item_discount_name, item.name ?: "")
        // Both prices go through ValueUtil.moneyPointsTransition; the rate is divided by 10.0, so
        // a discountRate of 85 prints as 8.5折 and 90 as 9.0折.
        holder.setText(
            R.id.tv_list_item_discount_price,
            "¥${ValueUtil.moneyPointsTransition(item.discountPrice)}  原价¥${ValueUtil.moneyPointsTransition(item.price)}  ${item.discountRate / 10.0}折"
        )
    }
}
