/*
 * Binds recommended projects for a full-reduction page in a two-column look that is chosen by row
 * parity. `convert` fills the shared texts and prices, then calls both `setLeftView` and
 * `setRightView`. Each of those checks the holder's layout position, so an even row shows only the
 * left block and an odd row only the right. The discount badge text comes from the adapter's
 * `fullAmount`/`cutAmount`, which the caller must set before binding.
 */
package com.obdevel.activitylib.full.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.MoneyOffInfoBean.GoodProject
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.utils.ValueUtil

/**
 * @description : 满减--推荐服务列表
 */
class FullReductionTopAdapter :
    BaseQuickAdapter<GoodProject, BaseViewHolder>(R.layout.list_item_full_reduction_top_activity) {
    /**
     * These are shared across all rows and read through `getRateStr` on every bind of either side
     * view.
     */
    var fullAmount = 0
    var cutAmount = 0
    override fun convert(holder: BaseViewHolder, item: GoodProject) {
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_top_activity_bg).loaderIcon(
            view = holder.itemView,
            res = R.string.iv_activity_discount_top_list_item_content_bg
        )
        // The money-unit label is looked up once per bind and passed to both price helpers.
        val serviceTime = "服务时长${item.times}分钟"
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        holder.setText(R.id.tv_list_item_full_reduction_top_activity_project_name, item.projectName)
            .setText(R.id.tv_list_item_full_reduction_top_activity_service_time, serviceTime)
        setOldPriceText(
            holder.getView(R.id.tv_list_item_full_reduction_top_activity_old_price),
            item.price,
            moneyUnit
        )
        setActivityPriceText(
            holder.getView(R.id.tv_list_item_full_reduction_top_activity_price),
            item.activityPrice,
            moneyUnit
        )
        setLeftView(holder, item)
        setRightView(holder, item)
    }

    /**
     * 设置原价
     */
    private fun setOldPriceText(tv: AppCompatTextView, price: Int, moneyUnit: String) {
        val text = moneyUnit + ValueUtil.moneyPointsTransition(price)
        val spanText = SpannableString(text)
        // The strikethrough starts at index 3, so the first three characters stay unstruck. For an
        // 8-character text it covers indices 3 through 7.
        spanText.setSpan(
            StrikethroughSpan(),
            3,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spanText
    }

    /**
     * 设置活动价格
     */
    private fun setActivityPriceText(tv: AppCompatTextView, price: Int, moneyUnit: String) {
        val text = moneyUnit + ValueUtil.moneyPointsTransition(price)
        val spannableText = SpannableString(text)
        // Two spans enlarge the money-unit label and the last three characters to the `sp_14`
        // size. The part between them keeps the view's own size.
        spannableText.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            0,
            moneyUnit.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This range is `text.length - 3` to `text.length`; a 7-character text gets indices 4
        // through 6.
        spannableText.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            text.length - 3,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannableText
    }

    /**
     * 设置左侧布局效果信息(偶数的)
     */
    private fun setLeftView(holder: BaseViewHolder, item: GoodProject) {
        val leftView =
            holder.getView<View>(R.id.cl_list_item_full_reduction_top_activity_left)
        // On an odd layout position the left block is hidden and this method returns early.
        // `setRightView` uses the opposite test, so exactly one side is shown per row.
        if (holder.layoutPosition % 2 != 0) {
            leftView.visibility = View.GONE
            return
        }
        leftView.visibility = View.VISIBLE
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_top_activity_left)
            .glideRoundLoader(
                view = holder.itemView,
                url = item.photoPath,
                radius = context.resources.getDimension(R.dimen.dp_7_dot_5).toInt()
            )
        val discountStr = getRateStr()
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_top_activity_left_discount)
            .text = discountStr
    }

    /**
     * 设置右侧布局效果信息(奇数)
     */
    private fun setRightView(holder: BaseViewHolder, item: GoodProject) {
        // The variable name says left, but it holds the right-side container.
        val leftView =
            holder.getView<View>(R.id.cl_list_item_full_reduction_top_activity_right)
        // On an even layout position the right block is hidden, mirroring the check in
        // `setLeftView`.
        if (holder.layoutPosition % 2 == 0) {
            leftView.visibility = View.GONE
            return
        }
        leftView.visibility = View.VISIBLE
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_top_activity_right)
            .glideRoundLoader(
                view = holder.itemView,
                url = item.photoPath,
                radius = context.resources.getDimension(R.dimen.dp_7_dot_5).toInt()
            )
        val discountStr = getRateStr()
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_top_activity_right_discount)
            .text = discountStr
    }


    /**
     * Builds the badge text from the adapter fields, so both sides and all rows show the same
     * full-minus-cut text.
     */
    private fun getRateStr(): String {
        val fullAndCutStr =
            "·  满${ValueUtil.moneyPointsTransition(fullAmount)}减${ValueUtil.moneyPointsTransition(cutAmount)}  ·"
        return fullAndCutStr
    }
}
