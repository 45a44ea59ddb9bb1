/*
 * Binds an after-sales record that contains a service sub-order into a recycled list row with item
 * view type 1. convert fills in the text, the status colour, the photo, the appointment window and
 * the fee, then hands the tip area and the operation bar to helper methods. The operation buttons
 * are built by the lazily created AfterSalesListAdapterUiHelp. It receives this provider's four
 * callbacks again on every bind, so callbacks the host sets after construction still reach the
 * buttons. Tapping the whole row calls the look-details callback.
 */
package com.obdevel.user.ui.sales.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.ui.order.OrderStateUtil
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.AfterSalesListBean
import com.obdevel.user.ui.sales.help.AfterSalesListAdapterUiHelp

/**
 * 售后包含服务子订单
 */
class AfterSalesListItemProviderService : BaseItemProvider<AfterSalesListBean>() {

    /**
     * 样式帮助类
     */
    private val uiHelp: AfterSalesListAdapterUiHelp by lazy { AfterSalesListAdapterUiHelp(context) }


    /**
     * 查看详情
     */
    var listenerLookDetails: ((AfterSalesListBean) -> Unit)? = null

    /**
     * 服务完成
     */
    var listenerServiceFulfill: ((AfterSalesListBean) -> Unit)? = null

    /**
     * 撤销售后
     */
    var listenerRepealAfterSales: ((AfterSalesListBean) -> Unit)? = null

    /**
     * 删除记录
     */
    var listenerDeleteRecord: ((AfterSalesListBean) -> Unit)? = null


    /**
     * 自定义简单布局ID
     */
    override val layoutId: Int
        get() = R.layout.list_item_after_sales_list_type_service

    /**
     * 自定义的类型，用于处理多种Type的复杂场景
     */
    override val itemViewType: Int
        get() = 1

    /**
     * Runs on every bind of a recycled row, so every view it touches is set again, including the
     * tip and operation areas, and no state from an earlier item is left on screen.
     */
    override fun convert(helper: BaseViewHolder, item: AfterSalesListBean) {
        val projectDes = item.description ?: ""
        val serviceDate = item.serviceDate ?: ""
        val serviceTime = item.serviceTime ?: ""
        // Shows the reversed quantity with an x prefix: a quantity of 2 shows as x2.
        val skuName = "x${item.reverseQuantity}"
        val goodsName = item.skuName ?: ""
        val dateTime = "$serviceDate $serviceTime"
        // Parses the combined date and time with the yyyy-MM-dd HH:mm pattern and adds 30 minutes
        // in milliseconds, so a service time of 14:00 gives an end time of 14:30.
        val endTime =
            TimeUtils.getDateTimerToString(TimeUtils.getStringToDateTimer(dateTime, "yyyy-MM-dd HH:mm") + (30 * 60 * 1000), "HH:mm")
        // If either the date or the time is empty, the row shows the not-yet-scheduled text
        // instead of a time range.
        val appointmentTime = if (serviceDate.isEmpty() || serviceTime.isEmpty()) "预约时间：暂未预约" else {
            "预约时间：$serviceDate $serviceTime~$endTime"
        }
        helper.setText(R.id.tv_list_item_after_sales_list_type_service_shop_name, item.shopName)
            .setText(R.id.tv_list_item_after_sales_list_type_service_project_name, item.projectName)
            .setText(R.id.tv_list_item_apply_after_sales_service_sku_number, skuName)
            .setText(R.id.tv_list_item_apply_after_sales_service_sku_name, goodsName)
            .setText(R.id.tv_list_item_after_sales_list_type_service_project_des, projectDes)
        //状态
        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_state)?.apply {
            text = OrderStateUtil.getAfterSalesStateStr(item.state)
            // Compares the resolved status text rather than the numeric state. These two finished
            // states use grey text and every other state uses red.
            val color = if (text == "已退款" || text == "重新服务完成") R.color.color_text_999999 else R.color.color_text_F14849
            fastSetTextColor(color)
        }
        //订单图片
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_after_sales_list_type_service_photo)?.apply {
            glideRoundLoader(view = helper.itemView, isCenterCrop = true, url = item.photoPath, radius = uiHelp.photoRadius)
        }
        //预约时间
        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_service_date)?.apply {
            text = appointmentTime
        }
        //订单金额
        uiHelp.setFeeTextValue(helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_order_fee), item.reverseTotalFee)

        // 设置温馨提示
        setServiceTipValue(helper, item)

        //设置操作栏
        setOperationValue(helper, item)
    }

    /**
     * 设置操作栏
     */
    private fun setOperationValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        // Clears the buttons added for whatever item this recycled row showed before, so buttons
        // do not pile up across binds.
        helper.getViewOrNull<LinearLayoutCompat>(R.id.root_list_item_after_sales_list_type_service_operation)?.apply {
            removeAllViews()
            //设置按钮操作事件
            uiHelp.listenerDeleteRecord = listenerDeleteRecord
            uiHelp.listenerLookDetails = listenerLookDetails
            uiHelp.listenerRepealAfterSales = listenerRepealAfterSales
            uiHelp.listenerServiceFulfill = listenerServiceFulfill
            //添加按钮布局
            uiHelp.setOperationValue(this, item)
            //判断是否有按钮可展示
            visibility = if (childCount > 0) View.VISIBLE else View.GONE
        }
    }


    /**
     * 设置温馨提示(售后服务项目)
     */
    private fun setServiceTipValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        // The tip area appears only for these numeric states. Any other state hides it and leaves
        // its text views as they were.
        val countBackStateList =
            setOf(102, 206, 209, 210, 304, 307, 308, 407, 409, 410, 411, 501, 502, 503)
        val showTip = countBackStateList.contains(item.state)
        helper.getViewOrNull<View>(R.id.root_list_item_after_sales_list_type_service_tip)?.apply {
            visibility = if (showTip) View.VISIBLE else View.GONE
        }
        if (showTip) {
            val labelStr = when (item.state) {
                102, 206, 209, 304, 307 -> "退款成功"
                210, 308 -> "退款失败"
                409, 410, 411, 407 -> "重新服务"
                501, 502, 503 -> "售后关闭"
                else -> ""
            }
            // Prefers the actual refunded amount when it is positive. With actualRefundFee 0 and
            // reverseTotalFee 1500, the value 1500 goes to moneyPointsTransition.
            val fee = if (item.actualRefundFee > 0) item.actualRefundFee else item.reverseTotalFee
            val tipStr = when (item.state) {
                102, 206, 209, 304, 307 -> "退款成功${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(fee)}"
                // Refund-failure tips always show the requested reverse total, even when an actual
                // refund amount is present.
                210, 308 -> "退款失败${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"
                409 -> "服务方正在重新为您进行服务"
                407 -> "服务方将重新为您进行服务"
                410 -> "已完成，订单已完结"
                411 -> "服务方已重新完成对本次服务，请确认"
                501 -> "您已取消本次售后申请，订单关闭"
                // These two closed states show the record's own reason text, or nothing if the
                // reason is null.
                502, 503 -> item.reason ?: ""
                else -> ""
            }
            helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_tip_label)?.apply {
                text = labelStr
            }
            helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_tip)?.apply {
                text = tipStr
            }
        }
    }


    //item整体点击事件处理
    override fun onClick(helper: BaseViewHolder, view: View, data: AfterSalesListBean, position: Int) {
        super.onClick(helper, view, data, position)
        // A tap anywhere on the row uses the same callback as the details button, and it does
        // nothing if no callback is set.
        listenerLookDetails?.invoke(data)
    }

}
