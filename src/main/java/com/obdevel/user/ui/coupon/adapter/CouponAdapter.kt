/*
 * Binds one coupon row per item: a value text chosen by couponType, the spending threshold, the
 * validity range, the category scope and a state label. Rows whose state is not 1 are drawn at
 * half opacity and ignore taps, so the listener set through setOnViewClickListener only receives
 * usable coupons. isSelect controls whether the tick shows. LoadMoreModule lets the list page in
 * more coupons.
 */
package com.obdevel.user.ui.coupon.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.CouponListBean

/**
 * The member's coupons: value (fee, rate or free order by couponType), name, threshold, validity,
 * scope and state (1 usable, 2 used, 3 expired). Only a usable coupon reacts to a tap; in choose
 * mode isSelect shows the tick.
 */
class CouponAdapter : BaseQuickAdapter<CouponListBean, BaseViewHolder>(R.layout.list_item_coupon), LoadMoreModule {

    private var onViewClickListener: ((View, CouponListBean) -> Unit)? = null

    fun setOnViewClickListener(l: (View, CouponListBean) -> Unit) {
        onViewClickListener = l
    }

    override fun convert(holder: BaseViewHolder, item: CouponListBean) {
        // Types 1 and 2 show a money amount, type 3 a discount rate, type 4 a fixed label, and any
        // other type an empty value.
        val price = when (item.couponType) {
            1, 2 -> "￥" + ValueUtil.moneyPointsTransition(item.couponFee)
            3 -> ValueUtil.discountRateTransition(item.rate)
            4 -> "免单"
            else -> ""
        }
        val limit = if (item.limitFee > 0) "满${ValueUtil.moneyPointsTransition(item.limitFee)}可用" else "无门槛"
        // Both times are multiplied by 1000 before formatting, which treats them as seconds and
        // converts them to milliseconds.
        val time = TimeUtils.getDateTimerToString(item.validStartTime * 1000, "yyyy.MM.dd") + "-" +
                TimeUtils.getDateTimerToString(item.validEndTime * 1000, "yyyy.MM.dd")
        // Builds the scope from up to three catalog names: "A", "" and "C" give "限:A-C". An empty
        // first name gives the store-wide label instead.
        val category = "限:" + (item.catalogFirstName.orEmpty().ifEmpty { "全场通用" }) +
                item.catalogSecondName.orEmpty().let { if (it.isEmpty()) "" else "-$it" } +
                item.catalogThirdName.orEmpty().let { if (it.isEmpty()) "" else "-$it" }
        val state = when (item.state) {
            1 -> "去使用"
            2 -> "已使用"
            3 -> "已过期"
            else -> ""
        }
        holder.setText(R.id.tv_list_item_coupon_price, price)
            .setText(R.id.tv_list_item_coupon_limit, limit)
            .setText(R.id.tv_list_item_coupon_name, item.name)
            .setText(R.id.tv_list_item_coupon_time, time)
            .setText(R.id.tv_list_item_coupon_category, category)
            .setText(R.id.tv_list_item_coupon_state, state)
        holder.getView<View>(R.id.iv_list_item_coupon_select).visibility = if (item.isSelect) View.VISIBLE else View.GONE
        holder.itemView.alpha = if (item.state == 1) 1f else 0.5f
        holder.itemView.setOnClickListener { v ->
            if (item.state == 1) onViewClickListener?.invoke(v, item)
        }
    }
}
