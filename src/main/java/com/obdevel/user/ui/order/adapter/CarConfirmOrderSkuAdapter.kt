/*
 * Binds each cart SKU row on the confirm-order screen: image, project and SKU names, converted
 * price, quantity, description and a coupon line. The coupon text and color come from the coupon
 * type. A tap on the coupon value is passed on as an item child click, and the whole coupon block
 * is hidden for rows flagged isSigle.
 */
package com.obdevel.user.ui.order.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.carSkuListBean

/**
 * @Description : 购物车确认订单项目sku 适配器
 */
class CarConfirmOrderSkuAdapter : BaseQuickAdapter<carSkuListBean, BaseViewHolder>(R.layout.list_item_cart_order_sku, null) {

    override fun convert(holder: BaseViewHolder, item: carSkuListBean) {
        // Quantity 2 shows as "x2".
        val number = "x${item.quantity}"
        val price = "￥${ValueUtil.moneyPointsTransition(item.price)}"
        // A string template turns a null description into the text "null".
        val des = "${item.description}"

        val couponString: String
        val noneColor = ContextCompat.getColor(context, com.obdevel.activitylib.R.color.color_text_999999)
        val withColor = ContextCompat.getColor(context, com.obdevel.activitylib.R.color.color_text_F14849)
        // Red is the default; only the no-coupon branches switch to grey.
        var tvColor = withColor

        // No coupon, or a type outside 1 to 4, shows the grey "please choose a coupon" prompt.
        // Type 1 shows spend limitFee get couponFee off, type 2 an instant reduction of couponFee,
        // type 3 the converted rate, and type 4 "free order".
        when (item.coupon?.couponType) {
            null -> {
                couponString = "请选择优惠券"
                tvColor = noneColor
            }
            1 -> {
                couponString = "满${ValueUtil.moneyPointsTransition(item.coupon!!.limitFee)}减${ValueUtil.moneyPointsTransition(item.coupon!!.couponFee)}"
            }

            2 -> {
                couponString = "立减${ValueUtil.moneyPointsTransition(item.coupon!!.couponFee)}"
            }

            3 -> {
                couponString = "${ValueUtil.discountRateTransition(item.coupon!!.rate)}"
            }

            4 -> {
                couponString = "免单"
            }

            else -> {
                couponString = "请选择优惠券"
                tvColor = noneColor
            }
        }


        holder.itemView.apply {

            /** 项目图片*/
            setPhotoImageView(this, holder.getView(R.id.iv_list_item_view_confirm_car_order_project_sku), item.photoPath)


            holder.setText(R.id.tv_view_confirm_car_order_project_project_name, item.projectName)/** 项目名称*/
                .setText(R.id.tv_view_confirm_car_order_project_price, price)/** 项目价格*/
                .setText(R.id.tv_list_item_view_confirm_car_order_project_sku_name, item.name)/** 新sku 名称*/
                .setText(R.id.tv_list_item_view_confirm_car_order_project_sku_number, number)/** 数量*/
                .setText(R.id.tv_view_confirm_car_order_project_sku_des, des)/** sku描述*/
                .setText(R.id.tv_view_confirm_car_order_discount_label, "优惠券")
                .setText(R.id.tv_view_confirm_car_order_discount_value, couponString)/** 优惠券*/
                .setTextColor(R.id.tv_view_confirm_car_order_discount_value, tvColor)/** 优惠券*/


            val checkView = holder.getView<AppCompatTextView>(R.id.tv_view_confirm_car_order_discount_value)
            // Each bind replaces the listener, and layoutPosition is read at click time, so a
            // reused view reports its current row.
            checkView.setOnClickListener {
                setOnItemChildClick(checkView, holder.layoutPosition)

            }

            // The else branch must set VISIBLE explicitly, because a recycled holder may still
            // carry GONE from an isSigle row.
            if (item.isSigle) {
                hiddenCouponView(holder.getView<ConstraintLayout>(R.id.root_view_confirm_car_order_project_discount_content))
            } else {
                holder.getView<ConstraintLayout>(R.id.root_view_confirm_car_order_project_discount_content).visibility = View.VISIBLE
            }
        }

    }


    private fun hiddenCouponView(itemView: View) {
        itemView.visibility = View.GONE
    }

    /**
     * 项目图片显示
     */
    private fun setPhotoImageView(itemView: View, photoIv: AppCompatImageView, photoPath: String?) {
        // A null path is passed as "". The same default head image serves as placeholder, error
        // and fallback.
        itemView.apply {
            photoIv.glideRoundLoader(view = this, url = photoPath
                    ?: "", placeholder = R.mipmap.iv_im_default_head, errorImg = R.mipmap.iv_im_default_head,
                    fallback = R.mipmap.iv_im_default_head)
        }
    }

}
