/*
 * Fills the after-sales detail screen of AfterSalesDetailsActivity from one AfterSalesDetailsBean,
 * looking each view up by id on the activity and skipping any id the current layout lacks. The
 * caller passes the same bean to the update methods for each section: status, refund info, service
 * info, after-sales info, order info and the bottom button. These methods share only the lazily
 * built resources and the three click callbacks held here. Most choices hinge on the integer
 * bean.state, with bean.itemType choosing between a service item (1) and a consumer goods item
 * (2), and userType 3 unlocking the revoke action. The callbacks may be registered before or after
 * updateBottomOperationValue, because its click handler reads them only when the button is
 * pressed.
 */
package com.obdevel.user.ui.sales.help

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.AfterSalesDetailsBean
import com.obdevel.user.ui.sales.AfterSalesDetailsActivity

/**
 * Uses the activity for view lookup, resources, and as the context for drawables and image
 * loading, so one instance serves one screen.
 */
class AfterSalesDetailsUiHelp(private val activity: AfterSalesDetailsActivity) {

    /**
     * The same createTime is shown in two patterns: the status header uses the year-month-day form
     * with Chinese units, and the order section uses the dotted short form.
     */
    private val dateFormatStatus = "yyyy年MM月dd日 HH:mm"
    private val dateFormatApplyTime = "yyyy.MM.dd HH:mm"
    /**
     * This is resolved on first use rather than at construction, so the activity's resources are
     * read only when a section is drawn; the unit prefixes every amount shown below.
     */
    private val moneyUnit by lazy { activity.resources.getString(R.string.money_unit_label) }
    private val photoRadius by lazy { activity.resources.getDimension(R.dimen.dp_5).toInt() }
    /**
     * This is the outline for the delete-record action: radius 15f, size 80 by 30, and a 0.5f grey
     * stroke. It is built once and the same instance is reused on every call that needs it.
     */
    private val btnBgNormalDrawable by lazy {
        CodeGradientDrawable.Builder(activity)
            .corner(Corner.Builder(activity).radius(15f))  //圆角
            .size(width = 80, height = 30)           //尺寸
            .stroke(Stroke.Builder(activity).setStroke(0.5f, color = CodeColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_999999)))).build()
    }
    private val btnNormalTextColor by lazy { ContextCompat.getColor(activity, R.color.color_text_666666) }
    /**
     * This has the same shape as the normal drawable and differs only in its red stroke; it is
     * used for the service-done and revoke actions.
     */
    private val btnBgHighlightDrawable by lazy {
        CodeGradientDrawable.Builder(activity)
            .corner(Corner.Builder(activity).radius(15f))  //圆角
            .size(width = 80, height = 30)           //尺寸
            .stroke(Stroke.Builder(activity).setStroke(0.5f, color = CodeColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_F14849)))).build()
    }
    private val btnHighlightTextColor by lazy { ContextCompat.getColor(activity, R.color.color_text_F14849) }

    /**
     * Each callback stays null until its setter runs; the click handler uses ?.invoke, so a press
     * with no callback set does nothing.
     */
    private var listenerDeleteRecord: (() -> Unit)? = null
    private var listenerRepealAfterSales: (() -> Unit)? = null
    private var listenerServiceFulfill: (() -> Unit)? = null

    /**
     * Each setter replaces any earlier callback, so only the latest one fires.
     */
    fun setDeleteRecordListener(listener: () -> Unit) {
        listenerDeleteRecord = listener
    }

    fun setRepealAfterSalesListener(listener: () -> Unit) {
        listenerRepealAfterSales = listener
    }

    fun setServiceFulfillListener(listener: () -> Unit) {
        listenerServiceFulfill = listener
    }

    /**
     * Sets the status icon, title, creation time and tip from bean.state. A state outside every
     * listed group keeps the sand clock icon and gets empty title and tip text; 210 and 308 show
     * the close icon but fall to the empty title and tip.
     */
    fun updateStatusValue(bean: AfterSalesDetailsBean) {
        val state = bean.state
        activity.findViewById<AppCompatImageView>(R.id.iv_after_sales_details_status)?.let { iv_after_sales_details_status ->
            iv_after_sales_details_status.loaderIcon(
                activity = activity,
                res = when (state) {
                    // Finished states take the success icon, including 410 (service redone); the
                    // closing group includes the three revoke and cancel states 501 to 503.
                    102, 206, 304, 410, 209, 307 -> R.string.iv_shoes_after_sales_details_succeed_icon
                    210, 308, 501, 502, 503 -> R.string.iv_shoes_after_sales_details_close_icon
                    else -> R.string.iv_shoes_after_sales_details_sand_clock_icon
                }
            )
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_status)?.let { tv_after_sales_details_status ->
            tv_after_sales_details_status.text = when (state) {
                102, 206, 209, 304, 307 -> "退款成功"
                407 -> "待重新服务"
                409 -> "重新服务中"
                410 -> "重新服务完成"
                411 -> "待确认"
                500 -> "申请中"
                501 -> "用户撤销售后"
                502 -> "工厂撤销申请"
                503 -> "平台取消"
                else -> ""
            }
        }
        // createTime is multiplied by 1000 before formatting, the same scaling updateOrderInfo
        // applies for the apply time.
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_status_date)?.let { tv_after_sales_details_status_date ->
            tv_after_sales_details_status_date.text = TimeUtils.getDateTimerToString(bean.createTime * 1000, dateFormatStatus)
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_status_tip)?.let { tv_after_sales_details_status_tip ->
            val money = if (bean.actualRefundFee > 0) bean.actualRefundFee else bean.reverseTotalFee
            tv_after_sales_details_status_tip.text = when (state) {
                102, 206, 209, 304, 307,
                -> "退款总金额：$moneyUnit${ValueUtil.moneyPointsTransition(money)}"

                407 -> "本次服务将开始重新服务，请保持手机畅通"
                409 -> "正在为您服务中"
                410 -> "本次重新服务已完成，若有疑问，请联系客服"
                411 -> "服务方已重新完成对本次服务，请点击确认，若还是不满意，请致电客服介入处理"
                500 -> "售后申请中，请耐心等待"
                501 -> "您已取消本次申请售后，订单关闭"
                502 -> "工厂已取消本次申请售后，订单关闭"
                // For a platform cancellation the tip shows the bean's reason, or nothing if it is
                // null.
                503 -> bean.reason ?: ""
                else -> ""
            }
        }
    }

    /**
     * Shows the refund block only for the refund-success states plus 210 and 308, while the amount
     * text and icon are set regardless of state.
     */
    fun updateRefundInfoValue(bean: AfterSalesDetailsBean) {
        val state = bean.state
        activity.findViewById<View>(R.id.root_after_sales_details_refund_info)?.let { root_after_sales_details_refund_info ->
            root_after_sales_details_refund_info.visibility = when (state) {
                102, 206, 304, 209, 210, 307, 308,
                -> View.VISIBLE

                else -> View.GONE
            }
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_refund_info_fee)?.let { tv_after_sales_details_refund_info_fee ->

            val money = if (bean.actualRefundFee > 0) bean.actualRefundFee else bean.reverseTotalFee
            tv_after_sales_details_refund_info_fee.text = "$moneyUnit${ValueUtil.moneyPointsTransition(money)}"
        }
        activity.findViewById<AppCompatImageView>(R.id.iv_after_sales_details_refund_info)?.let { iv_after_sales_details_refund_info ->
            iv_after_sales_details_refund_info.loaderIcon(activity = activity, res = R.string.iv_shoes_apply_after_sales_apply_refund_icon)
        }
    }

    /**
     * Fills the item card. Any itemType other than 1 or 2 blanks the name, price and spec, and
     * hides the spec row and the goods refund line.
     */
    fun updateServiceInfoValue(bean: AfterSalesDetailsBean) {
        activity.findViewById<AppCompatImageView>(R.id.iv_after_sales_details_service_info_photo)?.let { iv_after_sales_details_service_info_photo ->
            iv_after_sales_details_service_info_photo.glideRoundLoader(activity = activity, url = bean.photoPath, radius = photoRadius)
        }

        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_name)?.let { tv_after_sales_details_service_info_name ->
            tv_after_sales_details_service_info_name.text = when (bean.itemType) {
                1 -> bean.projectName
                2 -> bean.skuName
                else -> ""
            }
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_price)?.let { tv_after_sales_details_service_info_price ->
            tv_after_sales_details_service_info_price.text = when (bean.itemType) {
                1 -> {//服务项目
                    "$moneyUnit${ValueUtil.moneyPointsTransition(bean.reverseTotalFee)}"
                }

                // Goods show a unit price, which is the total divided by the quantity; for
                // example, 3000 over 3 gives 1000, while the quantity itself goes to the count
                // view.
                2 -> {//C端商品
                    "$moneyUnit${ValueUtil.moneyPointsTransition(bean.reverseTotalFee / bean.reverseQuantity)}"
                }

                else -> ""
            }
        }
        // For services the spec line holds skuName, whereas goods already use skuName as the title
        // and leave this line blank.
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_sku_name)?.let { tv_after_sales_details_service_info_sku_name ->
            tv_after_sales_details_service_info_sku_name.text = when (bean.itemType) {
                1 -> {//服务项目
                    bean.skuName
                }

                2 -> {//C端商品
                    ""
                }

                else -> ""
            }
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_count)?.let { tv_after_sales_details_service_info_count ->
            tv_after_sales_details_service_info_count.text = "x${bean.reverseQuantity}"
        }
        // The spec row is visible only for services, matching the blank spec text set for goods.
        activity.findViewById<View>(R.id.root_after_sales_details_service_info_sku)?.let { root_after_sales_details_service_info_sku ->
            root_after_sales_details_service_info_sku.visibility = when (bean.itemType) {
                1 -> {//服务项目
                    View.VISIBLE
                }

                2 -> {//C端商品
                    View.GONE
                }

                else -> View.GONE
            }
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_des)?.let { tv_after_sales_details_service_info_des ->
            tv_after_sales_details_service_info_des.text = bean.description ?: ""
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_subscribe_date)?.let { tv_after_sales_details_service_info_subscribe_date ->
            val date = bean.serviceDate ?: ""
            val time = bean.serviceTime ?: ""

            // Date and time are joined and parsed with yyyy-MM-dd HH:mm to get the start
            // timestamp; adding 1,800,000 ms gives the end, so a time of 09:40 shows 09:40~10:10.
            val startTime = "${date} ${time}"
            val timeStamp = TimeUtils.getStringToDateTimer(startTime, "yyyy-MM-dd HH:mm")
            // 预约结束时间为开始时间后 30 分钟
            val finishTime = TimeUtils.getDateTimerToString(timeStamp + 30 * 60 * 1000, "HH:mm")
            // Both parts must be non-empty to show the range; otherwise the computed finish time
            // is discarded and the not-scheduled text is shown.
            tv_after_sales_details_service_info_subscribe_date.text = if (date.isNotEmpty() && time.isNotEmpty()) "预约时间：${date} ${time}~${finishTime}" else "预约时间：暂未预约"
        }

        // Goods show the full reverseTotalFee as the refund, unlike the per-unit price above; the
        // text is set even when the view is hidden for services.
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_commodity_refund_fee)?.let { tv_after_sales_details_service_info_commodity_refund_fee ->
            tv_after_sales_details_service_info_commodity_refund_fee.visibility = when (
                bean.itemType) {
                1 -> {//服务项目
                    View.GONE
                }

                2 -> {//C端商品
                    View.VISIBLE
                }

                else -> View.GONE
            }
            val money = bean.reverseTotalFee
            tv_after_sales_details_service_info_commodity_refund_fee.text = "退款：$moneyUnit${ValueUtil.moneyPointsTransition(money)}"
        }
    }

    /**
     * Fills the after-sales type, the reason and the evidence photos; the caller supplies the grid
     * adapter that receives the photo URLs.
     */
    fun updateSalesInfoValue(bean: AfterSalesDetailsBean, adapter: GridImageAdapter) {
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_after_sales_info_type)?.let { tv_after_sales_details_after_sales_info_type ->
            tv_after_sales_details_after_sales_info_type.text = "售后类型：${bean.reverseReason}"
        }

        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_after_sales_info_reason)?.let { tv_after_sales_details_after_sales_info_reason ->
            val content = if (bean.userType == 3) {
                bean.remark ?: ""
            } else {
                bean.reason ?: ""
            }
            tv_after_sales_details_after_sales_info_reason.text = "售后原因：${content}"
            tv_after_sales_details_after_sales_info_reason.visibility = if (content.isNotEmpty()) View.VISIBLE else View.GONE
        }

        val pictureList = mutableListOf<String>()
        // picture is a comma-separated string and empty pieces are dropped, so "a,,b" yields two
        // URLs. A null picture yields none, which hides the list below.
        bean.picture?.split(",")?.forEach { pictureUrl ->
            if (pictureUrl.isNotEmpty()) {
                pictureList.add(pictureUrl)
            }
        }
        // The adapter receives the list even when it is empty, and the visibility below follows
        // the same list.
        adapter.insertImages(pictureList, false)
        activity.findViewById<RecyclerView>(R.id.rv_after_sales_details_after_sales_info_reason)?.let { rv_after_sales_details_after_sales_info_reason ->
            rv_after_sales_details_after_sales_info_reason.visibility = if (pictureList.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows the reverse number and the apply time; the apply time is the same createTime as the
     * status date, in the dotted format.
     */
    fun updateOrderInfo(bean: AfterSalesDetailsBean) {
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_order_info_order_no)?.let { tv_after_sales_details_order_info_order_no ->
            tv_after_sales_details_order_info_order_no.text = bean.reverseNo ?: ""
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_order_info_apply_time)?.let { tv_after_sales_details_order_info_apply_time ->
            tv_after_sales_details_order_info_apply_time.text = TimeUtils.getDateTimerToString(bean.createTime * 1000, dateFormatApplyTime)
        }
    }

    /**
     * Configures the single bottom button. Visibility, label, background, text colour and click
     * action each come from separate branches over the same state groups, so adding a state means
     * updating all five.
     */
    fun updateBottomOperationValue(bean: AfterSalesDetailsBean) {
        val state = bean.state
        activity.findViewById<View>(R.id.root_after_sales_details_bottom_operation)?.let { root_after_sales_details_bottom_operation ->
            root_after_sales_details_bottom_operation.visibility = when (state) {
                304,
                407,
                409,
                -> View.GONE

                500 -> {
                    if (bean.userType == 3) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                else -> View.VISIBLE
            }
        }
        activity.findViewById<AppCompatTextView>(R.id.btn_after_sales_details_bottom_operation)?.let { btn_after_sales_details_bottom_operation ->
            btn_after_sales_details_bottom_operation.text = when (state) {
                102, 206, 304, 209, 210, 307, 308, 410 -> "删除记录"
                411 -> "服务完成"
                // A state 500 case for other user types gets no label, no background and grey
                // text, while its bar is hidden above.
                500 -> if (bean.userType == 3) "撤销售后" else ""

                503,//平台取消
                501,//用户撤销售后
                502,//工厂撤销申请
                -> "删除记录"

                else -> ""
            }

            btn_after_sales_details_bottom_operation.background = when (state) {
                102, 206, 304, 209, 210, 307, 308, 410 -> btnBgNormalDrawable

                411 -> btnBgHighlightDrawable
                500 -> if (bean.userType == 3) btnBgHighlightDrawable else null

                503,//平台取消
                501,//用户撤销售后
                502,//工厂撤销申请
                -> btnBgNormalDrawable

                else -> null
            }
            // Every branch except 411 and revocable 500 falls back to the grey colour, so only
            // those two cases are drawn red.
            btn_after_sales_details_bottom_operation.setTextColor(
                when (state) {
                    102, 206, 304, 209, 210, 307, 308, 410 -> btnNormalTextColor

                    411 -> btnHighlightTextColor
                    500 -> if (bean.userType == 3) btnHighlightTextColor else btnNormalTextColor

                    503,//平台取消
                    501,//用户撤销售后
                    502,//工厂撤销申请
                    -> btnNormalTextColor

                    else -> btnNormalTextColor
                }
            )

            // Each call replaces the previous handler, and the handler reads the bean captured by
            // this call, so clicks act on the latest bean passed in.
            btn_after_sales_details_bottom_operation.setOnClickListener {
                when (bean.state) {
                    102, 206, 304, 209, 210, 307, 308, 410,
                    503,//平台取消
                    501,//用户撤销售后
                    502,//工厂撤销申请
                    -> {//删除记录
                        listenerDeleteRecord?.invoke()
                    }

                    411 -> {//服务方已重新服务，用户确认
                        listenerServiceFulfill?.invoke()
                    }

                    500 -> {//申请售后中
                        if (bean.userType == 3) {//用户允许撤销
                            listenerRepealAfterSales?.invoke()
                        }
                    }

                    else -> {}
                }
            }
        }
    }


}
