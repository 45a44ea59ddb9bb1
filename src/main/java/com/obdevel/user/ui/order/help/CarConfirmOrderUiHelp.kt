/*
 * Fills the car order confirmation screen of CarCorfirmOrderActivity with remark, delivery
 * address, coupon, SKU and price values. Each method looks up its views through
 * activity.findViewById and writes only through safe calls, so a view missing from the layout is
 * skipped rather than causing a failure. Amounts arrive as Int values and become text through
 * setMoneyTextValue, which puts the money unit string in front of the value formatted by
 * ValueUtil.moneyPointsTransition. Apart from two lazily loaded resources, no state is kept.
 * setTotalPrice derives the total and the payable amount from the SKUs, while updateTotalPrice
 * overwrites only the payable field.
 */
package com.obdevel.user.ui.order.help

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.user.R
import com.obdevel.user.api.ConfirmRenderCarOrderBean
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.api.carSkuListBean
import com.obdevel.user.ui.order.CarCorfirmOrderActivity

class CarConfirmOrderUiHelp(private val activity: CarCorfirmOrderActivity) {

    /**
     * Resolved on first use through the activity's resources; getDimension returns pixels and
     * toInt drops any fraction.
     */
    private val photoRadius by lazy { activity.resources.getDimension(R.dimen.dp_6).toInt() }

    private val moneyUnit by lazy { activity.resources.getString(R.string.money_unit_label) }

    /**
     * 初始化备注默认显示信息
     */
    fun setupRemarkDefault(remarkStr: String?) {
        // A null remark sets the field to empty text, so any earlier input is cleared.
        val remark = remarkStr ?: ""
        activity.findViewById<AbelEditText>(R.id.et_view_confirm_order_service_buyer_leave_a_message)
            ?.setText(remark)
    }

    /**
     * 更新地址信息
     */
    fun updateSelectAddressInfo(
        provinceName: String?,
        cityName: String?,
        districtName: String?,
        streetName: String?,
        addressDetail: String?,
        name: String?,
        phone: String?
    ): Boolean {
        // Joins province, city, district and street, each followed by a space, then appends the
        // detail; empty parts are left out without leaving a gap.
        val addressDetailInfo = StringBuilder()
        // Ends true only when all four region parts are non-empty, because province sets it and
        // any empty later part resets it. For example, province and city given but district null
        // gives false and hides the name and phone row.
        var isSelectSuc = false
        if (!provinceName.isNullOrEmpty()) {
            addressDetailInfo.append(provinceName)
            addressDetailInfo.append(" ")
            isSelectSuc = true
        }

        if (!cityName.isNullOrEmpty()) {
            addressDetailInfo.append(cityName)
            addressDetailInfo.append(" ")
        } else {
            isSelectSuc = false
        }

        if (!districtName.isNullOrEmpty()) {
            addressDetailInfo.append(districtName)
            addressDetailInfo.append(" ")
        } else {
            isSelectSuc = false
        }

        if (!streetName.isNullOrEmpty()) {
            addressDetailInfo.append(streetName)
            addressDetailInfo.append(" ")
        } else {
            isSelectSuc = false
        }
        addressDetailInfo.append(addressDetail ?: "")

        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address)
            ?.text = addressDetailInfo

        activity.findViewById<View>(R.id.root_view_confirm_order_address_personnel)?.visibility =
            if (isSelectSuc) View.VISIBLE else View.GONE

        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address_personnel_name)
            ?.text = name

        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address_personnel_phone)
            ?.text = phone

        activity.findViewById<AppCompatImageView>(R.id.iv_view_confirm_order_address)?.let {
            it.loaderIcon(activity = activity, res = R.string.iv_confirm_order_address)
        }
        // Tells the caller whether a complete region was filled in.
        return isSelectSuc
    }

    fun setupDiscountDefault(discount: ConfirmRenderCarOrderBean.Discount? = null) {
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_discount_label)?.text =
            "购物车优惠券"
        val color = ContextCompat.getColor(activity, com.obdevel.activitylib.R.color.color_text_999999)
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_discount_value)?.let {
            it.text = "请选择优惠券"
            it.setTextColor(color)
        }
    }

    fun updateCarSelectCoupon(couponListBean: CouponListBean?) {
        val discountColor = ContextCompat.getColor(activity, com.obdevel.activitylib.R.color.color_text_F14849)
        // Type 1 shows a spend threshold and a reduction, 2 a flat reduction, 3 a rate from
        // ValueUtil.discountRateTransition, and 4 a free order. A null bean or any other type
        // falls back to the same prompt that setupDiscountDefault shows.
        val couponSelectLabel = when (couponListBean?.couponType) {
            1 -> "满${
                ValueUtil.moneyPointsTransition(
                    couponListBean.limitFee
                )
            }减${ValueUtil.moneyPointsTransition(couponListBean.couponFee)}"
            2 -> "立减${ValueUtil.moneyPointsTransition(couponListBean.couponFee)}"
            3 -> "${ValueUtil.discountRateTransition(couponListBean.rate)}"
            4 -> "免单"
            else -> "请选择优惠券"
        }

        // The highlight colour is applied for every coupon label; the fallback prompt stays grey.
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_discount_value)?.let {
            it.text = couponSelectLabel
            it.setTextColor(
                when (couponListBean?.couponType) {
                    1, 2, 3, 4 -> discountColor
                    else -> ContextCompat.getColor(activity, com.obdevel.activitylib.R.color.color_text_999999)
                }
            )
        }
    }

    fun updateProjectSkuUi(sku: carSkuListBean) {
        val des = "${sku.description}"
        activity.findViewById<AppCompatImageView>(R.id.iv_list_item_view_confirm_car_order_project_sku)
            ?.let {
                it.glideRoundLoader(
                    activity,
                    isCenterCrop = true,
                    url = sku.photoPath,
                    radius = photoRadius
                )
            }


        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_car_order_project_sku_des)
            ?.text = des
        // Shows the unit price only, not multiplied by quantity.
        setMoneyTextValue(
            activity.findViewById(R.id.tv_view_confirm_car_order_project_price),
            sku.price
        )
    }

    /**
     * With isDiscount set, a minus sign goes before the unit so the amount reads as a deduction.
     */
    fun setMoneyTextValue(tv: AppCompatTextView?, price: Int, isDiscount: Boolean = false) {
        val prefix = if (isDiscount) "-${moneyUnit}" else moneyUnit
        tv?.text = "${prefix}${ValueUtil.moneyPointsTransition(price)}"
    }

    /**
     * 合计| 实付
     */
  @SuppressLint("SetTextI18n")
  fun setTotalPrice(projectSkus: List<carSkuListBean>?, discountPrice: Int) {
        // Sums quantity times price and adds up the quantities over all SKUs. For example,
        // quantities 2 and 1 at prices 1500 and 500 give a total of 3500 for 3 items, and a
        // discountPrice of 1000 makes the payment 2500. A null list leaves both sums at 0.
        var total = 0
        var totalNum = 0
        projectSkus?.forEach {
            total += (it.quantity * it.price)
            totalNum += it.quantity
        }
        val payment = total - discountPrice

        val totalNumDes = "共${totalNum}件宝贝"
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_money_service_total_num_label)
            ?.text = totalNumDes

        setMoneyTextValue(
            activity.findViewById(R.id.tv_view_confirm_order_money_service_total),
            total
        )

        setMoneyTextValue(
            activity.findViewById(R.id.tv_view_confirm_order_money_actual_payment),
            payment
        )
    }

    /**
     * Overwrites only the payable amount; the item count and total from setTotalPrice stay as they
     * were.
     */
    fun updateTotalPrice(totalPayPrice: Int) {
        setMoneyTextValue(
            activity.findViewById(R.id.tv_view_confirm_order_money_actual_payment),
            totalPayPrice
        )
    }

    fun updateRealityPayViewValue() {}

}
