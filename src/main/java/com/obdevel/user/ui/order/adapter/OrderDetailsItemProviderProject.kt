/*
 * Binds the project-info row of an order-details list. It shows the shop title, the distance to
 * the user, the project name and description, the photo, the SKU total, and two nested lists for
 * SKUs and commodities. Each bind builds fresh child adapters, one fed with skuList and one with a
 * filtered orderItemDetailList. A tap on a commodity's after-sales button goes through the child
 * adapter's item-child click listener up to applyAfterSalesListener, and the distance button calls
 * toMapListener. The host sets both callbacks; while either is null, its clicks do nothing.
 */
package com.obdevel.user.ui.order.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.OrderDetailsBean
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

internal class OrderDetailsItemProviderProject : BaseItemProvider<OrderDetailsAdapterBean>() {

    /**
     * Receives the tapped commodity. It is read at click time, so the host can set or replace it
     * after rows are bound.
     */
    var applyAfterSalesListener: ((data: OrderDetailsBean.CommodityBean) -> Unit)? = null

    /**
     * Called with no arguments when the distance button is tapped; it is also read at click time.
     */
    var toMapListener: (() -> Unit)? = null

    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }

    /**
     * Corner radius in pixels for the shop photo, taken from the dp_5 dimension and truncated to
     * Int.
     */
    private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }

    /**
     * View type by which the host adapter routes items to this provider.
     */
    override val itemViewType: Int = 52418

    override val layoutId: Int = R.layout.list_item_order_details_item_type_project_info

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val orderDetail = item.detailsBean

        val titleStr = orderDetail?.shopName ?: ""
        // -1.0 marks an unknown distance. It is still formatted into the text, but it hides the
        // map button further down.
        val distance = orderDetail?.orderAddress?.distance ?: -1.0
        // Values above 999 go through distanceMToKm and get a km suffix; at or below 999 the raw
        // value is shown in metres. For example, 1000.0 takes the km branch and 999.0 prints as
        // metres.
        val distanceStr =
            if (distance > 999) "距您${ValueUtil.distanceMToKm(distance)}km" else "距您${distance}m"

        var skuTotalPrice = 0
        orderDetail?.skuList?.forEach {
            skuTotalPrice += (it.price * it.quantity)
        }

        helper.setText(R.id.tv_list_item_order_details_item_type_project_info_title, titleStr)
            .setText(R.id.tv_list_item_order_details_item_type_project_info_distance, distanceStr)
            .setText(
                R.id.tv_list_item_order_details_item_type_project_info_project_name,
                orderDetail?.projectName
            )
            .setText(
                R.id.tv_list_item_order_details_item_type_project_info_des,
                orderDetail?.description
            )
        // The image view only gates the call; itemView is what goes to glideRoundLoader, with
        // photoPath passed as is, even when null.
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_details_item_type_project_info_photo)
            ?.apply {
                glideRoundLoader(
                    view = helper.itemView,
                    url = orderDetail?.photoPath,
                    radius = photoRadius
                )
            }

        // Found through getViewOrNull, so if the layout has no view with this id, the total is
        // simply not written.
        setPriceTextValue(
            helper.getViewOrNull(R.id.tv_list_item_order_details_item_type_subscribe_info_sku_total_price),
            skuTotalPrice
        )

        // A new child adapter is made on every bind and replaces whatever adapter the recycled row
        // held.
        setSkuRecyclerView(
            helper.getViewOrNull(R.id.rv_list_item_order_details_item_type_project_info_sku),
            orderDetail?.skuList
        )

        setCommodityRecyclerView(
            orderDetail,
            helper.getViewOrNull(R.id.root_list_item_order_details_item_type_project_info_commodity),
            helper.getViewOrNull(R.id.rv_list_item_order_details_item_type_project_info_commodity),
            orderDetail?.orderItemDetailList
        )

        // The listener is reattached on every bind and calls whatever toMapListener holds at tap
        // time.
        helper.getViewOrNull<View>(R.id.btn_list_item_order_details_item_type_project_info_distance)
            ?.apply {
                setOnClickListener { toMapListener?.invoke() }
                visibility = if (distance < 0) View.GONE else View.VISIBLE
            }
    }

    /**
     * Prefixes moneyUnit to the moneyPointsTransition text; a null view skips the assignment.
     */
    private fun setPriceTextValue(tv: AppCompatTextView?, fee: Int) {
        val priceStr = moneyUnit + ValueUtil.moneyPointsTransition(fee)
        tv?.text = priceStr
    }

    private fun setSkuRecyclerView(
        rv: RecyclerView?,
        skuList: MutableList<OrderDetailsBean.Sku>?
    ) {
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer list.
        val skuAdapter = ChildSkuAdapter()
        rv?.apply {
            isNestedScrollingEnabled = false
            adapter = skuAdapter
        }
        skuAdapter.setList(skuList)
    }

    private fun setCommodityRecyclerView(
        detailsBean: OrderDetailsBean?,
        rootCommodityView: View?,
        rv: RecyclerView?,
        commodityDetailList: MutableList<OrderDetailsBean.CommodityBean>?
    ) {
        // While the order state is 0, every commodity is shown; otherwise only commodities whose
        // own state is not 0 are shown. For example, an order in state 2 with commodity states [0,
        // 1, 3] keeps the last two.
        val showCommodityList = mutableListOf<OrderDetailsBean.CommodityBean>()
        commodityDetailList?.forEach {
            if (detailsBean?.state == 0) {
                showCommodityList.add(it)
            } else if (it.state != 0) {
                showCommodityList.add(it)
            }
        }
        // The whole commodity block is hidden when the filter leaves nothing, including when
        // detailsBean or the list is null.
        rootCommodityView?.apply {
            visibility = if (showCommodityList.isEmpty()) View.GONE else View.VISIBLE
        }
        // detailsBean is handed down so each row can decide after-sales visibility from the
        // order's bizCode and state.
        val commodityAdapter = ChildCommodityAdapter(moneyUnit, detailsBean)
        rv?.apply {
            isNestedScrollingEnabled = false
            adapter = commodityAdapter
        }
        commodityAdapter.setList(showCommodityList)
        // The position comes from holder.layoutPosition in the child's click handler, so getItem
        // maps it back to the tapped commodity.
        commodityAdapter.setOnItemChildClickListener { _, _, position ->
            applyAfterSalesListener?.invoke(commodityAdapter.getItem(position))
        }
    }

    /**
     * Shows each SKU's name and its quantity as "x" followed by the number.
     */
    private class ChildSkuAdapter :
        BaseQuickAdapter<OrderDetailsBean.Sku, BaseViewHolder>(R.layout.list_item_order_details_item_type_project_info_child_sku) {
        override fun convert(holder: BaseViewHolder, item: OrderDetailsBean.Sku) {
            val numberStr = "x${item.quantity}"
            holder.setText(
                R.id.tv_list_item_order_details_item_type_project_info_child_sku_name,
                item.skuName
            )
                .setText(
                    R.id.tv_list_item_order_details_item_type_project_info_child_sku_number,
                    numberStr
                )
        }
    }

    private class ChildCommodityAdapter(
        private val moneyUnit: String,
        private val detailsBean: OrderDetailsBean?
    ) :
        BaseQuickAdapter<OrderDetailsBean.CommodityBean, BaseViewHolder>(R.layout.list_item_order_details_item_type_project_info_child_commodity) {

        private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }

        /**
         * Built once per adapter on first use and shared as the background of every row's
         * after-sales button.
         */
        private val bgApplyAfterSalesDrawable by lazy {
            val color = ContextCompat.getColor(context, R.color.color_CCCCCC)
            CodeGradientDrawable.Builder(context)
                .corner(Corner.Builder(context).radius(4.0f))
                .size(width = 70, height = 24)
                .solidColor(CodeColorStateList.valueOf(color))
                .build()
        }

        override fun convert(holder: BaseViewHolder, item: OrderDetailsBean.CommodityBean) {
            val commodityState = item.state
            holder.getViewOrNull<View>(R.id.btn_list_item_order_details_item_type_project_info_child_commodity_apply_after_sales)
                ?.apply {
                    background = bgApplyAfterSalesDrawable
                    // After-sales is offered only for commodities in state 1 while the order is in an eligible state
                    val applyVisibility = when (commodityState) {
                        1 -> {
                            // For commodity state 1, NORMAL orders allow order states 1–4 and 100,
                            // and WASH orders allow 1–9 and 100; any other or null bizCode hides
                            // the button. For example, a WASH order in state 7 shows it and a
                            // NORMAL order in state 7 hides it. Matching a literal bizCode proves
                            // detailsBean non-null, which is why detailsBean.state needs no safe
                            // call.
                            when (detailsBean?.bizCode) {
                                "NORMAL" -> {
                                    when (detailsBean.state) {
                                        1, 2, 3, 4, 100 -> View.VISIBLE
                                        else -> View.GONE
                                    }
                                }

                                "WASH" -> {
                                    when (detailsBean.state) {
                                        1, 2, 3, 4, 5, 6, 7, 8, 9 -> View.VISIBLE
                                        100 -> View.VISIBLE
                                        else -> View.GONE
                                    }
                                }

                                else -> {
                                    View.GONE
                                }
                            }
                        }

                        else -> View.GONE
                    }
                    visibility = applyVisibility
                    // Forwards to the item-child click listener that setCommodityRecyclerView
                    // installs; layoutPosition is read when the tap happens, not at bind time.
                    setOnClickListener {
                        getOnItemChildClickListener()?.onItemChildClick(
                            this@ChildCommodityAdapter,
                            it,
                            holder.layoutPosition
                        )
                    }
                }

            holder.getViewOrNull<View>(R.id.root_list_item_order_details_item_type_project_info_child_commodity_state)
                ?.apply {
                    // The state badge needs commodity state 2 or 3, while the after-sales button
                    // needs state 1, so the two never show together.
                    visibility = when (commodityState) {
                        2, 3 -> View.VISIBLE
                        else -> View.GONE
                    }
                }

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_list_item_order_details_item_type_project_info_child_commodity)
                ?.apply {
                    glideRoundLoader(
                        view = holder.itemView,
                        url = item.photoPath,
                        radius = photoRadius
                    )
                }
            val numberStr = "x${item.quantity}"

            // The row price is unit price times quantity; for example, 1200 × 3 passes 3600.
            setPriceTextValue(
                holder.getViewOrNull(R.id.tv_list_item_order_details_item_type_project_info_child_commodity_price),
                item.price * item.quantity
            )

            holder.setText(
                R.id.tv_list_item_order_details_item_type_project_info_child_commodity_number,
                numberStr
            )
                .setText(
                    R.id.tv_list_item_order_details_item_type_project_info_child_commodity_name,
                    item.name
                )
                .setText(
                    R.id.tv_list_item_order_details_item_type_project_info_child_commodity_des,
                    item.brandName
                )
        }

        /**
         * Repeats the outer helper because this nested, non-inner class has no outer instance to
         * call it on, so it uses its own moneyUnit.
         */
        private fun setPriceTextValue(tv: AppCompatTextView?, fee: Int) {
            val priceStr =
                moneyUnit + ValueUtil.moneyPointsTransition(fee)
            tv?.text = priceStr
        }
    }
}
