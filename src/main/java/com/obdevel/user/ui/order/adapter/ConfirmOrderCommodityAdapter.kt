/*
 * Binds each commodity of a confirm-order render to a row with a rounded image, name, brand name,
 * quantity and price. The price is drawn as a SpannableString in which the digits before the last
 * three characters get an absolute text size.
 */
package com.obdevel.user.ui.order.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.ConfirmRenderOrderBean

/**
 * @Description : 确认订单界面 商品列表适配器
 */
class ConfirmOrderCommodityAdapter : BaseQuickAdapter<ConfirmRenderOrderBean.Item, BaseViewHolder>(R.layout.list_item_view_confirm_order_project_commodity, null) {

    /**
     * The dimensions are read lazily, so context resources are first touched at the first bind and
     * not at construction; dp_6 is truncated to whole pixels.
     */
    private val _photoRadius: Int by lazy { context.resources.getDimension(R.dimen.dp_6).toInt() }
    private val _moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }
    private val _sp14: Int by lazy { context.resources.getDimension(R.dimen.sp_14).toInt() }

    override fun convert(holder: BaseViewHolder, item: ConfirmRenderOrderBean.Item) {

        val number = "x${item.quantity}"

        /** 项目图片，加载设置圆角*/
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_view_confirm_order_project_commodity)
                ?.glideRoundLoader(view = holder.itemView, url = item.photoPath,
                        radius = _photoRadius)


        // Quantity 3 shows as "x3".
        holder.setText(R.id.tv_view_confirm_order_project_commodity_name, item.name)/** 项目名称 */
                .setText(R.id.tv_view_confirm_order_project_commodity_des, item.brandName)/** 项目描述 */
                .setText(R.id.tv_view_confirm_order_project_commodity_number, number)/** 商品数量 */

        /** 商品价格 */
        setPriceTextValue(holder.getViewOrNull(R.id.tv_view_confirm_order_project_commodity_price), item.price)
    }

    /**
     * 商品价格显示
     */
    private fun setPriceTextValue(tv: AppCompatTextView?, price: Int) {
        // If the converted text were "12.50" with unit "￥", money is "￥12.50" and the span covers
        // indices 1 to 4. "12" gets sp_14 and ".50" keeps the view's size. The text needs at least
        // three characters after the unit, or the end falls before the start and setSpan rejects
        // it.
        val price = ValueUtil.moneyPointsTransition(price)
        val money = "$_moneyUnit$price"
        val ssb = SpannableString(money)
        // 设置字体大小 （绝对值,单位：像素）
        val relativeSizeSpan = AbsoluteSizeSpan(_sp14)
        // 用相对标记标志改变的部位,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE（只影响这段文字）标记的样式只会应用于这段文字，而不会去影响其他的
        ssb.setSpan(relativeSizeSpan, _moneyUnit.length, money.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // When the view is absent the formatted text is simply dropped.
        tv?.text = ssb
    }
}
