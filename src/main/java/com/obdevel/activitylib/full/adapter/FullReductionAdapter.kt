/*
 * Binds one full-reduction project row per item, and the adapter supports load-more paging.
 * `convert` fills the images, texts and the disabled-cover flag from the item, then hands off to
 * three helpers that build styled spans for the sold count, the crossed-out original price and the
 * activity price. The threshold and cut amounts come from the adapter's shared fields, not from
 * the item, so the caller must set them before rows are bound.
 */
package com.obdevel.activitylib.full.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.MoneyOffInfoProjectBean.ProjectBean
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.utils.TimeUtils2
import com.obdevel.common.utils.ValueUtil

/**
 * @description : 满减活动列表适配器
 */
class FullReductionAdapter : BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.list_item_full_reduction, null), LoadMoreModule {
    /**
     * Threshold and cut amounts shared by every row; `convert` reads them on each bind, so
     * changing them only affects rows bound afterwards.
     */
    var fullAmount = 0
    var cutAmount = 0
    override fun convert(holder: BaseViewHolder, item: ProjectBean) {
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_service_time).loaderIcon(
            view = holder.itemView,
            res = R.string.iv_activity_service_time_4b2e2e
        )
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_price_bg).loaderIcon(
            view = holder.itemView,
            res = R.string.iv_list_item_full_reduction_price_bg
        )
        holder.getView<AppCompatImageView>(R.id.iv_list_item_full_reduction_photo).glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            radius = context.resources.getDimension(R.dimen.dp_5).toInt()
        )
        // The service duration comes from `item.times` plus a minutes suffix, so a value of 30
        // shows as 30 followed by that suffix.
        val serviceTime = item.times.toString() + "分钟"
        // Every row shows the same full-minus-cut text, because it is built from the adapter
        // fields rather than from the item.
        val fullAndCutStr =
            "满" + ValueUtil.moneyPointsTransition(fullAmount) + "减" + ValueUtil.moneyPointsTransition(
                cutAmount
            )

        // A positive distance shows the formatted km value and a travel-time estimate taken from
        // `diffTime`. A distance of zero or less falls back to the district name.
        val distanceStr =
            if (item.distance > 0) ValueUtil.distanceMToKm(item.distance) + "km 约" + TimeUtils2.secondDiffToTime(
                item.diffTime
            )
            else item.districtName

        // At the end of the chain, the cover view is shown whenever `isAllow` is anything other
        // than 1, which overlays the row as unavailable.
        holder.setText(R.id.tv_list_item_full_reduction_name, item.projectName)
            .setText(R.id.tv_list_item_full_reduction_recently_date, item.recentlyTime)
            .setText(
                R.id.tv_list_item_full_reduction_score, ValueUtil.niceRatingBarScoreTransition(
                    item.score
                )
            )
            .setText(R.id.tv_list_item_full_reduction_service_time, serviceTime)
            .setText(R.id.tv_list_item_full_reduction_des, fullAndCutStr)
            .setText(R.id.tv_list_item_full_reduction_distance, distanceStr)
            .setVisible(R.id.v_list_item_full_reduction_cover, item.isAllow != 1)

        // These three helpers each look up their own views, so their order does not matter.
        setSoldNumberText(holder, item)
        setOldPriceText(holder, item)
        setActivityPriceText(holder, item)
    }

    /**
     * 设置已售数量文案
     */
    private fun setSoldNumberText(holder: BaseViewHolder, item: ProjectBean) {
        // When the order count is zero or negative, the block is made INVISIBLE rather than GONE,
        // so it keeps its space and the row layout does not shift.
        holder.getView<View>(R.id.ll_list_item_full_reduction_sold_number).visibility =
            if (item.orderNum > 0) View.VISIBLE else View.INVISIBLE
        val orderNumStr = "服务" + item.orderNum
        val soleNumberSpan = SpannableString(orderNumStr)
        // Only indices 0..2 (the two-character prefix) are grey; the count after them keeps the
        // view's own text colour.
        soleNumberSpan.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_666666)),
            0,
            2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_sold_number).text =
            soleNumberSpan
    }

    /**
     * 设置原价
     */
    private fun setOldPriceText(holder: BaseViewHolder, item: ProjectBean) {
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val tvOldPrice =
            holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_old_price)
        // The original price is the money-unit label followed by the converted `price` value.
        val oldPriceText = moneyUnit + ValueUtil.moneyPointsTransition(item.price)
        val oldPriceSpan = SpannableString(oldPriceText)
        // The strikethrough covers the whole string. INCLUSIVE_EXCLUSIVE means text inserted at
        // the start would also be struck.
        oldPriceSpan.setSpan(
            StrikethroughSpan(),
            0,
            oldPriceText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvOldPrice.text = oldPriceSpan
    }

    /**
     * 设置活动价格
     */
    private fun setActivityPriceText(holder: BaseViewHolder, item: ProjectBean) {
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val priceText = moneyUnit + ValueUtil.moneyPointsTransition(
            item.activityPrice
        )
        val tvPrice = holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_price)
        val priceSpan = SpannableString(priceText)
        // Only the first character, the start of the money-unit label, is shrunk to the `sp_11`
        // size; the digits keep the view's size.
        priceSpan.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_11).toInt()),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvPrice.text = priceSpan
    }
}
