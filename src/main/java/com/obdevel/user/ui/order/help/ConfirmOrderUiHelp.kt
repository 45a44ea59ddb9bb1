/*
 * Fills in and shows or hides the views of ConfirmOrderActivity's confirm-order screen: address,
 * project and service time, staff, remark, coupon and discount rows, money lines, and the submit
 * and agreement texts. Every method looks up its view through activity.findViewById with a safe
 * call, so a view missing from the layout turns that step into a silent no-op. setMoneyTextValue
 * builds all money text, and the two service formatters build all time text; the setup and update
 * methods share both. The public flag isConfirmServiceStaff must be set before updateStaffName
 * runs, because that call reads it to pick the staff text color. setupMoneyDefault hides the
 * commodity-total row that updateCommodityViewVisibility may show, so whichever runs last decides
 * that row.
 */
package com.obdevel.user.ui.order.help

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.blankj.utilcode.util.TimeUtils
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.user.R
import com.obdevel.user.api.ConfirmRenderOrderBean
import com.obdevel.user.ui.order.ConfirmOrderActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 确认预约服务UI帮助处理
 */
class ConfirmOrderUiHelp(private val activity: ConfirmOrderActivity) {


    /**
     * 是否可以确认提交服务人员信息
     */
    var isConfirmServiceStaff = false

    /**
     * 服务日期格式化
     */
    private val dateFormatServiceDate by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    /**
     * 服务时间格式化
     */
    private val dateFormatServiceTime by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    /**
     * 根据长整型获取时间（yyyy-MM-dd）
     */
    fun getServiceDate(serviceDateLong:Long):String{
        // Zero or negative millis mean no time has been chosen, and they yield an empty string
        // instead of a formatted epoch date; e.g. 0L gives "". Positive values are formatted with
        // the lazily built yyyy-MM-dd formatter in the default locale.
        return if (serviceDateLong>0) {
            TimeUtils.millis2String(serviceDateLong, dateFormatServiceDate)
        }else{
            ""
        }
    }

    /**
     * 根据长整型获取时间（HH:mm）
     */
    fun getServiceTime(serviceDateLong:Long):String{
        // Follows the same rule as getServiceDate but uses the HH:mm formatter, so a time at a
        // quarter to ten yields "09:45", and any value at or below zero yields "".
        return if (serviceDateLong>0) {
            TimeUtils.millis2String(serviceDateLong, dateFormatServiceTime)
        }else{
            ""
        }
    }

    /**
     * 更新View Content隐藏显示显示
     */
    fun updateRootContentViewVisibility(visibility: Boolean) {
        // The content area and the bottom operation bar are toggled together, so the screen shows
        // either both or neither.
        activity.findViewById<ViewGroup>(R.id.root_confirm_order_content)?.isVisible = visibility
        activity.findViewById<ViewGroup>(R.id.root_confirm_order_bottom_operation)?.isVisible =
            visibility
    }


    /**
     * 设置地址默认显示
     */
    fun setupAddressDefault(
        isSubscribeService: Boolean = false,
        isChangeTextColor: Boolean = false
    ) {
        activity.findViewById<AppCompatImageView>(R.id.iv_view_confirm_order_address)
            ?.loaderIcon(
                activity = activity,
                res = R.string.iv_confirm_order_address
            )

        // The contact row for name and phone starts hidden; updateSelectAddressInfo reveals it
        // only for an address whose province, city, district and street are all non-empty.
        activity.findViewById<View>(R.id.root_view_confirm_order_address_personnel)?.isVisible =
            false

        // Gray 999999 is picked only when both flags are true. With isChangeTextColor alone the
        // color is 333333, and with isChangeTextColor false the text view keeps whatever color it
        // already had.
        val txtColor =
            if (isSubscribeService && isChangeTextColor) R.color.color_text_999999 else R.color.color_text_333333
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address)?.apply {
            hint = "选择服务地址"
            if (isChangeTextColor) {
                fastSetTextColor(txtColor)
            }
        }
    }


    /**
     * 设置项目默认
     */
    fun setupProjectDefault(confirmOrderExtras: ConfirmOrderExtras?) {
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_shop_name)?.text =
            confirmOrderExtras?.shop?.name ?: ""

        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_project_name)?.text =
            confirmOrderExtras?.project?.name ?: ""


        activity.findViewById<View>(R.id.root_view_confirm_order_project_service_staff)?.isVisible =
            false

        // The service-time row shows when isSubscribe is true or when the extras or the flag are
        // null; only an explicit false hides it.
        activity.findViewById<View>(R.id.root_view_confirm_order_project_service_time)?.isVisible =
            confirmOrderExtras?.isSubscribe != false

        // A missing staff or time falls back to 0, which the two formatters turn into empty
        // strings, so setupServiceStaff then writes no date text and only sets the hint.
        val timer = confirmOrderExtras?.serviceStaff?.serviceTime ?: 0L

        val date = getServiceDate(timer)
        val time = getServiceTime(timer)
        setupServiceStaff(confirmOrderExtras, date, time)
        // The staff name is applied here whatever the subscribe state; setupServiceStaff may
        // already have applied the same name, and this call simply overwrites the text, color and
        // hint again.
        updateStaffName(confirmOrderExtras?.serviceStaff?.name ?: "")
    }

    /**
     * 设置留言默认值
     */
    fun setupRemarkDefault(subscribeService: ConfirmOrderExtras.SubscribeService?) {
        // A null service or a null remark sets the message box to an empty string, replacing any
        // earlier input.
        val remark = subscribeService?.remark ?: ""
        activity.findViewById<AbelEditText>(R.id.et_view_confirm_order_service_buyer_leave_a_message)
            ?.setText(remark)
    }

    /**
     * 设置服务时间（预约时显示起止时间，时长30分钟）
     */
    fun setupServiceStaff(
        confirmOrderExtras: ConfirmOrderExtras?,
        serviceDateStr: String,
        serviceTimeStr: String
    ) {
        val serviceDate = activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_service_date)
        // Text is written only for a subscribe order whose staff service time is positive;
        // otherwise the view keeps its old text and only receives the hint.
        if (confirmOrderExtras?.isSubscribe==true) {
            val data = serviceDateStr + " " + serviceTimeStr
            // The end is the start plus 1000*60*30 = 1,800,000 ms, i.e. 30 minutes. A start of
            // 09:45 gives an end of 10:15 and the text "date 09:45~10:15".
            val time = com.obdevel.baselib.utils.TimeUtils.getStringToDateTimer(data, "yyyy-MM-dd HH:mm") + (1000 * 60 * 30)
            val endTime = com.obdevel.baselib.utils.TimeUtils.getDateTimerToString(time, "HH:mm")

            if ((confirmOrderExtras.serviceStaff?.serviceTime ?: 0L) > 0) {
                serviceDate?.text = "$serviceDateStr $serviceTimeStr~$endTime"
                updateStaffName(confirmOrderExtras.serviceStaff?.name ?: "")
            }
        }
        // The hint is set on every call and is seen only while the text is empty.
        serviceDate?.hint = "请选择服务时间"
    }

    /**
     * 更新服务人员名称
     */
    fun updateStaffName(techName:String){
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_service_staff)?.run {
            // When isConfirmServiceStaff is true the name is drawn in the lighter 666666,
            // otherwise in 333333; the hint appears whenever techName is empty.
            val color =
                if (isConfirmServiceStaff) R.color.color_text_666666 else R.color.color_text_333333
            fastSetTextColor(color)
            text = techName
            hint = "请选择服务人员"
        }
    }


    /**
     * 更新商品显示
     */
    fun updateCommodityViewVisibility(list: List<ConfirmRenderOrderBean.Item>) {
        // Both the commodity section and its money total follow the list: an empty list hides
        // both, and any item shows both.
        activity.findViewById<View>(R.id.root_view_confirm_order_project_commodity)?.isVisible = list.isNotEmpty()
        activity.findViewById<View>(R.id.root_view_confirm_order_money_commodity_total)?.isVisible = list.isNotEmpty()

    }

    /**
     * 设置优惠券默认显示
     */
    fun setupDiscountDefault(discount: ConfirmRenderOrderBean.Discount? = null) {
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_discount_label)?.run {
            text = "优惠券使用"
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_discount_value)?.run {
            // A null discount or a null coupon list counts as zero coupons; three coupons give the
            // hint "3张优惠券可用". The text is cleared so that the hint is what shows.
            val couponListSize = discount?.couponList?.size ?: 0
            hint = if (couponListSize > 0) "${couponListSize}张优惠券可用" else "暂无可使用优惠券"
            text = ""
        }
    }

    /**
     * 设置金额默认值
     */
    fun setupMoneyDefault() {

        // Both optional money rows start hidden, and the service total and actual payment start at
        // 0 with no minus sign. Later calls to updateCommodityViewVisibility or
        // setupSubscribeServiceUi can show the rows again.
        activity.findViewById<View>(R.id.root_view_confirm_order_money_commodity_total)?.isVisible = false
        activity.findViewById<View>(R.id.root_view_confirm_order_money_discount_total)?.isVisible = false
        setMoneyTextValue(activity.findViewById(R.id.tv_view_confirm_order_money_service_total), 0, false)
        setMoneyTextValue(activity.findViewById(R.id.tv_view_confirm_order_money_actual_payment), 0, false)
    }

    /**
     * 金额单位
     */
    private val _moneyUnit: String by lazy {
        // This is the unit prefix put before every amount by setMoneyTextValue and
        // updateRealityPayViewValue; it is looked up once on first use and then reused.
        activity.resources.getString(R.string.money_unit_label)
    }

    /**
     * 灰色文字颜色
     */
    private val _color999999: Int by lazy {
        // The color is resolved once and applied only to the label part of the payment total.
        ContextCompat.getColor(activity, R.color.color_text_999999)
    }

    /**
     * 16sp字号
     */
    private val _absoluteSizeSpanSp16: AbsoluteSizeSpan by lazy {
        // A single span instance is reused by every updateRealityPayViewValue call; getDimension
        // returns pixels, which toInt truncates.
        AbsoluteSizeSpan(activity.resources.getDimension(R.dimen.sp_16).toInt())
    }

    /**
     * 设置默认
     */
    fun setupPurchaseAgreementDefault(orderNo: String) {
        // A non-empty orderNo labels the button "预约服务", and an empty one gives "提交订单".
        val commitOrderStr =
            if (!TextUtils.isEmpty(orderNo)) "预约服务" else "提交订单"
        activity.findViewById<AppCompatTextView>(R.id.btn_confirm_order_submit)?.text =
            commitOrderStr
        val firstLabel =
            activity.resources.getString(R.string.purchase_agreement_first_label)
        val lastLabel =
            activity.resources.getString(R.string.purchase_agreement_last_label)
        val agreement = firstLabel + lastLabel
        activity.findViewById<AppCompatTextView>(R.id.btn_confirm_order_purchase_agreement)?.text =
            agreement

    }

    /**
     * 更新选择的地址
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
        val address = StringBuilder()
        // Only the province branch can set the flag to true, and any missing later part sets it
        // back to false. The result is therefore true only when province, city, district and
        // street are all non-empty; the detail never affects it. Each present part is followed by
        // one space, so the parts P, C, D, S and detail "Room 1" join as "P C D S Room 1".
        var addressIsComplete = false
        if (!provinceName.isNullOrEmpty()) {//省
            addressIsComplete = true
            address.append(provinceName).append(" ")
        } else {
            addressIsComplete = false
        }

        if (!cityName.isNullOrEmpty()) {//市
            address.append(cityName).append(" ")
        } else {
            addressIsComplete = false
        }

        if (!districtName.isNullOrEmpty()) {//区
            address.append(districtName).append(" ")
        } else {
            addressIsComplete = false
        }

        if (!streetName.isNullOrEmpty()) {//街道
            address.append(streetName).append(" ")
        } else {
            addressIsComplete = false
        }
        // A null detail adds nothing, so an address with only a province ends in a trailing space.
        address.append(addressDetail ?: "")
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address)?.text =
            address
        // Name and phone are written even when the row is hidden, and a null name or phone clears
        // its text.
        activity.findViewById<View>(R.id.root_view_confirm_order_address_personnel)?.isVisible =
            addressIsComplete
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address_personnel_name)?.text =
            name
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address_personnel_phone)?.text =
            phone
        return addressIsComplete
    }

    /**
     * 更新项目SKU UI
     */
    fun updateProjectSkuUi(sku: ConfirmRenderOrderBean.Sku) {
        // The photo is rounded with _photoRadius, and the price is shown as a plain amount without
        // a minus sign.
        val des = sku.description.toString()
        activity.findViewById<AppCompatImageView>(R.id.iv_list_item_view_confirm_order_project_sku)
            ?.run {
                glideRoundLoader(
                    activity,
                    url = sku.photoPath,
                    radius = _photoRadius
                )
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_sku_des)?.text =
            des

        setMoneyTextValue(
            activity.findViewById(R.id.tv_view_confirm_order_project_price),
            sku.price,
            false
        )
    }

    /**
     * 设置预约UI
     */
    fun setupSubscribeServiceUi(subscribeService: ConfirmOrderExtras.SubscribeService?) {
        // A null service changes no view, so the discount rows keep their previous visibility.
        if (subscribeService != null) {
            val rootContentDiscount =
                activity.findViewById<ViewGroup>(R.id.root_confirm_order_discount)
            /**
             * 显示优惠券折扣
             */
            val tvViewConfirmOrderDiscountValue =
                activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_discount_value)

            /**
             * 订单明细使用的是优惠券
             */
            val rootViewConfirmOrderMoneyContentDisCount =
                activity.findViewById<ViewGroup>(R.id.root_view_confirm_order_money_discount_total)

            val tvViewConfirmOrderMoneyDiscountContent =
                activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_money_commodity_discount_label)

            val tvViewConfirmOrderMoneyDiscountTotal =
                activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_money_discount_total)

            // A VIP-presented order hides both discount rows first. Otherwise the first positive
            // fee among couponFee, activityDiscountFee and memberDiscountFee wins and the rest are
            // ignored; e.g. couponFee 0 with activityDiscountFee 300 and memberDiscountFee 200
            // shows only the "活动抵扣" line with a minus amount built from 300.
            if (subscribeService.isVipPresented) {//是否会员去优惠
                rootContentDiscount?.isVisible = false
                rootViewConfirmOrderMoneyContentDisCount?.isVisible = false
            } else if (subscribeService.couponFee > 0) {
                //订单有优惠券 需要显示优惠券折扣
                rootContentDiscount?.isVisible = true
                //订单有优惠券 需要显示订单详情优惠券折扣confirm_order_money_discount_total
                rootViewConfirmOrderMoneyContentDisCount?.isVisible = true
                tvViewConfirmOrderMoneyDiscountContent?.text = "优惠券抵扣"

                setMoneyTextValue(
                    tvViewConfirmOrderDiscountValue,
                    subscribeService.couponFee,
                    true
                )

                setMoneyTextValue(
                    tvViewConfirmOrderMoneyDiscountTotal,
                    subscribeService.couponFee,
                    true
                )
            } else if (subscribeService.activityDiscountFee > 0) {//需要显示活动折扣
                // For activity and member discounts the coupon row stays hidden, but its value
                // view still receives the minus amount; only the order-details discount row
                // becomes visible.
                rootContentDiscount?.isVisible = false
                rootViewConfirmOrderMoneyContentDisCount?.isVisible = true

                tvViewConfirmOrderMoneyDiscountContent?.text = "活动抵扣"

                setMoneyTextValue(
                    tvViewConfirmOrderDiscountValue,
                    subscribeService.activityDiscountFee,
                    true
                )

                setMoneyTextValue(
                    tvViewConfirmOrderMoneyDiscountTotal,
                    subscribeService.activityDiscountFee,
                    true
                )
            } else if (subscribeService.memberDiscountFee > 0) {
                //需要显示会员折扣
                rootContentDiscount?.isVisible = false
                rootViewConfirmOrderMoneyContentDisCount?.isVisible = true

                tvViewConfirmOrderMoneyDiscountContent?.text = "会员专项折扣"

                setMoneyTextValue(
                    tvViewConfirmOrderDiscountValue,
                    subscribeService.memberDiscountFee,
                    true
                )

                setMoneyTextValue(
                    tvViewConfirmOrderMoneyDiscountTotal,
                    subscribeService.memberDiscountFee,
                    true
                )
            } else {
                rootContentDiscount?.isVisible = false
                rootViewConfirmOrderMoneyContentDisCount?.isVisible = false
            }
        }
    }


    /**
     * 设置金额展示
     */
    fun setMoneyTextValue(
        tv: AppCompatTextView?,
        price: Int,
        isDiscount: Boolean = false
    ) {
        // Discounts get a leading minus before the unit, and ValueUtil.moneyPointsTransition turns
        // the integer amount into display text. A null tv skips the write, but the string is still
        // built.
        val fee =
            (if (isDiscount) "-$_moneyUnit" else _moneyUnit) + ValueUtil.moneyPointsTransition(
                price
            )
        tv?.text = fee
    }

    /**
     * 应付合计
     */
    fun updateRealityPayViewValue() {
        // payFee is read from the activity at call time, so this method has to run again whenever
        // the activity's payFee changes.
        val payFeeToPriceTag = ValueUtil.moneyPointsTransition(activity.payFee)
        val payFee = "合计：$_moneyUnit" + payFeeToPriceTag
        // fraudAt is the length of the label "合计：", three characters, so both spans cover indices
        // 0 to 3. The label is gray and 16sp, while the unit and amount keep the view's own style.
        val fraudAt = "合计：".length
        val styleSpan = SpannableString(payFee)
        styleSpan.setSpan(ForegroundColorSpan(_color999999), 0, fraudAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        styleSpan.setSpan(_absoluteSizeSpanSp16, 0, fraudAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        activity.findViewById<AppCompatTextView>(R.id.tv_confirm_order_price)?.text = styleSpan
    }

    /**
     * 圆角半径
     */
    private val _photoRadius: Int by lazy {
        // getDimension returns the dp_6 dimension in pixels, and toInt drops the fraction before
        // the radius is passed to glideRoundLoader.
        activity.resources.getDimension(R.dimen.dp_6).toInt()
    }

}
