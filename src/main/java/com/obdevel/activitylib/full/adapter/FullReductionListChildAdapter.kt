/*
 * Binds one goods item inside an activity's horizontal list, showing its photo, its name and two
 * prices. `convert` passes the activity price and the SKU price to `setPriceTextView`. That method
 * writes the first as plain text and the second with a strikethrough.
 */
package com.obdevel.activitylib.full.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.FullReductionListChildBean
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.common.utils.ValueUtil

/**
 * @description : 满减列表子项适配器
 */
class FullReductionListChildAdapter() :
    BaseQuickAdapter<FullReductionListChildBean, BaseViewHolder>(R.layout.list_item_full_reduction_list_child) {
    override fun convert(holder: BaseViewHolder, item: FullReductionListChildBean) {
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_list_child_photo)
            .glideLoader(view = holder.itemView, url = item.skuPhotoPath)
        holder.setText(R.id.tv_list_item_full_reduction_list_child,item.projectName)
        // The first price argument is the displayed effective price and the second is the
        // struck-out one; swapping them would cross out the activity price instead.
        setPriceTextView(
            holder.getView(R.id.tv_list_item_full_reduction_list_child_activity_price),
            holder.getView(R.id.tv_list_item_full_reduction_list_child_old_price),
            item.activityPrice,
            item.skuPrice
        )
    }

    /**
     * 设置价格
     */
    private fun setPriceTextView(
        tvEffective: AppCompatTextView,
        tvInvalid: AppCompatTextView,
        effectivePrice: Int,
        invalidPrice: Int,
    ) {
        // Both prices use the same money-unit prefix and the same conversion, so they line up in
        // format.
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val priceStr = moneyUnit + ValueUtil.moneyPointsTransition(effectivePrice)
        val invalidStr = moneyUnit + ValueUtil.moneyPointsTransition(invalidPrice)
        tvEffective.text = priceStr
        val invalidSpan = SpannableString(invalidStr)
        // The strikethrough spans the whole string. INCLUSIVE_EXCLUSIVE means text inserted at
        // index 0 would also be struck.
        invalidSpan.setSpan(
            StrikethroughSpan(),
            0,
            invalidStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvInvalid.text = invalidSpan
    }
}
