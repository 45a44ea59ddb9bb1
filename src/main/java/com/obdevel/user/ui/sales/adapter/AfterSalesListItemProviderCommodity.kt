/*
 * Binds one commodity after-sales row: shop and item name, quantity, refund amount, unit price,
 * photo, a coloured state text, an optional tip strip and a bar of action buttons. The adapter
 * fills the two public callback fields before each bind. setOperationValue then hands them on to a
 * shared helper that builds the buttons, and a tap on the row reuses the details callback. Money
 * amounts are formatted by ValueUtil.moneyPointsTransition with the helper's currency unit in
 * front.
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
import com.obdevel.common.ui.order.OrderStateUtil
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.AfterSalesListBean
import com.obdevel.user.ui.sales.help.AfterSalesListAdapterUiHelp

class AfterSalesListItemProviderCommodity : BaseItemProvider<AfterSalesListBean>() {

    /**
     * Created on first use, during the first bind, so it reads the provider's context then rather
     * than at construction; one helper serves every row.
     */
    private val uiHelp by lazy { AfterSalesListAdapterUiHelp(context) }
    var listenerLookDetails: ((AfterSalesListBean) -> Unit)? = null
    var listenerDeleteRecord: ((AfterSalesListBean) -> Unit)? = null

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.list_item_after_sales_list_type_commodity

    override fun convert(helper: BaseViewHolder, item: AfterSalesListBean) {
        // The unit price is the total divided by the quantity, e.g. a total of 1000 over a
        // quantity of 4 gives 250, which the helper then formats.
        val unitPrice = item.reverseTotalFee / item.reverseQuantity
        val count = "x" + item.reverseQuantity
        val refundFee = "退款：" + uiHelp.moneyUnit + ValueUtil.moneyPointsTransition(item.reverseTotalFee)

        helper.setText(R.id.tv_list_item_after_sales_list_type_commodity_shop_name, item.shopName)
             .setText(R.id.tv_list_item_after_sales_list_type_commodity_name, item.skuName)
             .setText(R.id.tv_list_item_after_sales_list_type_commodity_count, count)
             .setText(R.id.tv_list_item_after_sales_list_type_commodity_refund_fee, refundFee)

        uiHelp.setFeeTextValue(helper.getViewOrNull(R.id.tv_list_item_after_sales_list_type_commodity_price), unitPrice)

        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_commodity_state)?.let {
            it.text = OrderStateUtil.getAfterSalesStateStr(item.state)

            // The colour is chosen from the state text itself. Only those two exact strings turn
            // grey, and every other text, including unknown states, shows in the red colour.
            val color = when (it.text) {
                "已退款" -> R.color.color_text_999999
                "重新服务完成" -> R.color.color_text_999999
                else -> R.color.color_text_F14849
            }
            it.fastSetTextColor(color)
        }

        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_after_sales_list_type_commodity_photo)?.glideRoundLoader(
            view = helper.itemView,
            url = item.photoPath,
            radius = uiHelp.photoRadius
        )

        setCommodityTipValue(helper, item)
        setOperationValue(helper, item)
    }

    private fun setOperationValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        helper.getViewOrNull<LinearLayoutCompat>(R.id.root_list_item_after_sales_list_type_commodity_operation)?.let {
            // Rows are recycled, so old buttons are cleared first; otherwise each rebind would
            // append another set.
            it.removeAllViews()
            // One helper serves all rows, so the callbacks are reassigned just before it builds
            // this row's buttons.
            uiHelp.listenerDeleteRecord = this@AfterSalesListItemProviderCommodity.listenerDeleteRecord
            uiHelp.listenerLookDetails = this@AfterSalesListItemProviderCommodity.listenerLookDetails
            uiHelp.setOperationValue(it, item)
            // The bar collapses when the helper added no button for this item.
            it.visibility = if (it.childCount > 0) View.VISIBLE else View.GONE
        }
    }

    private fun setCommodityTipValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        // Only the listed states show the tip. For any other state the strip is hidden and its two
        // texts are left unset.
        val isShowTip = when (item.state) {
            102, 206, 209, 304, 307,
            210, 308,
            407, 409, 410, 411,
            //售后关闭
            501, 502, 503 -> true
            else -> false
        }

        helper.getViewOrNull<View>(R.id.root_list_item_after_sales_list_type_commodity_tip)?.let { tipRoot ->
            tipRoot.visibility = if (!isShowTip) View.GONE else View.VISIBLE
        }

        if (isShowTip) {
            val labelStr = when (item.state) {
                //退款成功
                102, 206, 304, 209, 307 -> "退款成功"

                407, 409, 410, 411 -> "重新服务"

                //退款失败
                210, 308 -> "退款失败"

                //售后关闭
                501, 502, 503 -> "售后关闭"

                else -> ""
            }

            val contentStr = when (item.state) {
                //退款成功
                102, 206, 304, 209, 307 -> {
                    var refundFee = item.reverseTotalFee
                    // The actual refund is used only when it is above zero, e.g. actual 0 with
                    // total 500 shows 500, while actual 450 shows 450.
                    if (item.actualRefundFee > 0) {
                        refundFee = item.actualRefundFee
                    }
                    "退款成功" + uiHelp.moneyUnit + ValueUtil.moneyPointsTransition(refundFee)
                }
                //退款失败
                210, 308 -> "退款失败" + uiHelp.moneyUnit + ValueUtil.moneyPointsTransition(item.reverseTotalFee)

                407 -> "服务方将重新为您进行服务"

                409 -> "服务方正在重新为您进行服务"
                410 -> "已完成，订单已完结"
                411 -> "服务方已重新完成对本次服务，请确认"

                501 -> "您已取消本次售后申请，订单关闭"
                // A null reason leaves the tip text empty.
                502, 503 -> item.reason ?: ""
                else -> ""
            }

            helper.setText(R.id.tv_list_item_after_sales_list_type_commodity_tip_label, labelStr)
            helper.setText(R.id.tv_list_item_after_sales_list_type_commodity_tip, contentStr)
        }
    }

    /**
     * A tap on the row opens details through the callback the adapter copied in; nothing happens
     * while that callback is null.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: AfterSalesListBean, position: Int) {
        super.onClick(helper, view, data, position)
        listenerLookDetails?.invoke(data)
    }

}
