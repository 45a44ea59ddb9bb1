/*
 * Binds one row per order in a load-more list; when an order's cartList is non-empty it is a
 * merged cart order, otherwise a single order. convert sends each row down one of two fixed chains
 * of setters, which fill the title, project, commodity, add-on, total and action areas of the same
 * row layout. Nested RecyclerViews get a new child adapter on every bind, fed from the order's own
 * lists. The ten click listeners are set on this adapter by its owner and copied into an
 * OrderListAdapterOperationHelp whenever a row's action buttons are rebuilt. Because rows are
 * recycled, the cart chain hides views that only the single-order chain fills.
 */
package com.obdevel.common.ui.order

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.OrderListBean
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.R
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.ValueUtil

/**
 * Row adapter for the order list; it also acts as the host for load-more paging through
 * LoadMoreModule, and it keeps no per-row state beyond the listener fields and two lazily built
 * shared values.
 */
class OrderListAdapter :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.list_item_order_list),
    LoadMoreModule {
    /**
     * 取消订单
     */
    var clickOrderCancelListener: ((OrderListBean) -> Unit)? = null

    /**
     * 支付
     */
    var clickOrderPayListener: ((OrderListBean) -> Unit)? = null

    /**
     * 取消售后
     */
    var clickCancelAfterSaleListener: ((OrderListBean) -> Unit)? = null

    /**
     * 申请售后
     */
    var clickApplyAfterSalesListener: ((OrderListBean) -> Unit)? = null

    /**
     * 完工订单
     */
    var clickFulfillOrderListener: ((OrderListBean) -> Unit)? = null

    /**
     * 确认收货
     */
    var clickConfirmReceiveOrderListener: ((OrderListBean) -> Unit)? = null

    /**
     * 预约服务
     */
    var clickSubscribeServiceListener: ((OrderListBean) -> Unit)? = null

    /**
     * 拒绝加单
     */
    var clickRefusePlusOrderListener: ((OrderListBean) -> Unit)? = null

    /**
     * 加单
     */
    var clickPlusOrderListener: ((OrderListBean) -> Unit)? = null

    /**
     * 订单评价
     */
    var clickOrderEvaluateListener: ((OrderListBean) -> Unit)? = null

    /**
     * Built once on first use and then assigned as the background of every row's exception badge,
     * so all rows share this one drawable instance.
     */
    private val bgStatusServiceExceptionDrawable: CodeGradientDrawable by lazy {
        val color = ContextCompat.getColor(context, R.color.color_F14849)
        CodeGradientDrawable.Builder(context)
            .solidColor(CodeColorStateList.valueOf(color))
            .corner(
                Corner.Builder(context).radius(13F)
            )
            .size(width = 84, height = 26)
            .build()
    }

    /**
     * Read once from resources and passed to the child adapters, so every price in a row uses the
     * same unit prefix.
     */
    private val _moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }

    /**
     * A cart order takes the cart branch only when cartList has at least one entry; a null or
     * empty cartList falls through to the single-order branch.
     */
    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        // 购物车合并订单与普通订单分开展示
        if ((item.cartList?.size ?: 0) > 0) {
            // setCarTitleView reads cartList.first(), which cannot throw here because this branch
            // is reached only when the list is non-empty.
            setCarTitleView(holder, item)
            setCarProjectView(holder, item)
            setCarTotalMoneyView(holder, item)
            setCarOperationView(holder, item)
        } else {
            // All six setters run on every bind, so each area is rewritten even when the recycled
            // view last showed a different order.
            setTitleView(holder, item)
            setProjectView(holder, item)
            setCommodityView(holder, item)
            setPlusOrderView(holder, item)
            setTotalMoneyView(holder, item)
            setOperationView(holder, item)
        }
    }

    private fun setTitleView(holder: BaseViewHolder, item: OrderListBean) {
        val title = item.shopName.orEmpty()

        // Uses only the first sku's reverseState; with no skus, or a null reverseState, -1 is
        // passed to the state helper instead.
        val subOrderState = item.skuList?.firstOrNull()?.reverseState ?: -1
        // The status text depends on bizCode: NORMAL and WASH each use their own helper, and any
        // other code leaves the status empty.
        val operationState = if (item.bizCode == "NORMAL") {
            OrderStateUtil.getOrderNormalStateStr(
                item.state,
                item.lastSubOrderState ?: -1,
                subOrderState
            )
        } else if (item.bizCode == "WASH") {
            OrderStateUtil.getOrderWashStateStr(
                item.state,
                item.lastSubOrderState ?: -1,
                subOrderState
            )
        } else {
            ""
        }

        // The whole title row is hidden when shopName is null or empty, and the text is still set
        // so a recycled row never keeps an old name.
        holder.setGone(
            R.id.root_list_item_order_list_title,
            title.isEmpty()
        ).setText(R.id.tv_list_item_order_list_title, title)

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_list_status)?.apply {
            text = operationState
            // The three final states listed here get the grey colour; every other status text,
            // including the empty one, gets the red colour.
            val residEnd =
                (text == "已取消" || text == "已完成" || text == "已退款").let { enable ->
                    if (!enable) R.color.color_text_F14849 else R.color.color_text_999999
                }
            fastSetTextColor(residEnd)
        }

        // A missing orderFactoryException, or a null state, becomes -1, which shows no badge.
        val exceptionState = item.orderFactoryException?.exceptionState ?: -1
        holder.getViewOrNull<View>(R.id.root_list_item_order_list_status_service_exception)?.apply {
            // Only 101 and 201 make the badge visible, and the same two values pick the label text
            // set below.
            isVisible = exceptionState == 101 || exceptionState == 201
            background = bgStatusServiceExceptionDrawable
        }

        // The icon is loaded on every bind, even when the badge around it is hidden.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_status_service_exception)?.apply {
            loaderIcon(
                view = holder.itemView,
                res = R.string.iv_order_list_exception_exclamation_mark
            )
        }

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_list_status_service_exception)
            ?.apply {
                // Any value other than 101 or 201 clears the label, which matches the badge being
                // hidden in that case.
                text = when (exceptionState) {
                    101 -> "质检异常"
                    201 -> "服务异常"
                    else -> ""
                }
            }
    }

    private fun setProjectView(holder: BaseViewHolder, item: OrderListBean) {
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_project)?.apply {
            // The project list for a single order holds exactly one entry, the order itself, so
            // ChildProjectAdapter reads the photo, skus and service time straight from the order.
            val adapter = ChildProjectAdapter()
            val items = arrayListOf<OrderListBean>().apply { add(item) }

            isNestedScrollingEnabled = false
            setAdapter(adapter)
            adapter.setList(items)
        }
    }

    private fun setCommodityView(holder: BaseViewHolder, item: OrderListBean) {
        // Items whose state is 0, 2 or 3 are skipped, and an error is logged for each skipped
        // item; all other items are kept in their original order.
        val items = arrayListOf<OrderListBean.CommodityBean>().also { list ->
            item.orderItemList?.forEach {
                if (//未付款/部分退款/已退款，不展示商品
                    it.state == 0 || it.state == 2 || it.state == 3
                ) {
                    LogUtils.e("商品[未付款、部分退款、已退款]不展示")
                    return@forEach
                }
                list.add(it)
            }
        }

        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_commodity)?.apply {
            val adapter = ChildCommodityAdapter(moneyUnit = _moneyUnit)

            isNestedScrollingEnabled = false
            setAdapter(adapter)
            adapter.setList(items)
            // The list is hidden when filtering leaves nothing, for example when every item is in
            // state 0, 2 or 3.
            isVisible = items.isNotEmpty()
        }
    }

    private fun setPlusOrderView(holder: BaseViewHolder, item: OrderListBean) {
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_plus_order)?.apply {
            // The order's lastSubOrderState, or -1 when it is null, is handed to every add-on row,
            // so all add-ons of one order show the same payment prefix.
            val adapter = ChildPlusOrderAdapter(
                moneyUnit = _moneyUnit,
                lastSubOrderState = item.lastSubOrderState ?: -1
            )

            isNestedScrollingEnabled = false
            setAdapter(adapter)
            adapter.setList(item.orderSubList)
            // Checks the adapter's data rather than orderSubList directly, so the list is hidden
            // when orderSubList is null or empty.
            isVisible = adapter.data.isNotEmpty()
        }
    }

    private fun setTotalMoneyView(holder: BaseViewHolder, item: OrderListBean) {
        val moneyUnit = _moneyUnit
        val payFee = moneyUnit + ValueUtil.moneyPointsTransition(item.payFee)

        // Unpaid orders, state 0, show only the amount to pay and return early, which skips the
        // total and discount breakdown below.
        if (item.state == 0) {
            val builder = "需付款 $payFee"
            val spannable = SpannableString(builder).apply {
                // The spans split the string at its end: for "需付款 " (4 chars) plus a 6-char payFee
                // the length is 10, so 0..4 is dark, 4..10 is red, and the size span starts at 4
                // plus the unit's length, which enlarges the number but not the unit.
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_333333)),
                    0,
                    builder.length - payFee.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)),
                    builder.length - payFee.length,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
                    builder.length - payFee.length + _moneyUnit.length,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            holder.setText(R.id.tv_list_item_order_list_total, spannable)
            return
        }

        //sku 项目【原价】总和
        val projectPriceTotal = item.skuList?.sumOf {
            val price = it.price
            val quantity = it.quantity

            price * quantity
        } ?: 0
        //skuPlus 加项【原价减去退款】总和
        val plusPriceTotal = item.orderItemList?.sumOf {
            val price = it.price
            val quantity = it.quantity
            val refundQuality = it.refundQuantity

            price * (quantity - refundQuality)
        } ?: 0
        //plusOrderSub 加钟加项【所有在用户支付状态】支付总和
        val plusOrderSubPriceTotal = item.orderSubList?.sumOf {
            if (item.lastSubOrderState == 2) {
                it.orderFee
            } else 0
        } ?: 0
        //sku 项目【原价】总和 + skuPlus 加项【原价减去退款】总和 + plusOrderSub 加钟加项【所有在用户支付状态】支付总和
        val orderTotalPriceTotal = projectPriceTotal + plusPriceTotal + plusOrderSubPriceTotal

        //普通优惠：优惠券 + 活动 + 会员 + 代金券
        val couponPrice =
            (item.couponFee ?: 0) + (item.activityDiscountFee ?: 0) + (item.memberDiscountFee
                ?: 0) + (item.cartCouponFee ?: 0)
        //赠送订单：项目原价 + 代金券
        val discountPrice =
            if (item.orderType == 2) projectPriceTotal + (item.cartCouponFee ?: 0) else couponPrice

        // The discount part is added only when discountPrice is positive, so a zero discount
        // leaves just the total and the paid amount.
        val builder = StringBuilder().apply {
            append("总价$moneyUnit${ValueUtil.moneyPointsTransition(orderTotalPriceTotal)}")
            if (discountPrice > 0) {
                append("，优惠${moneyUnit}${ValueUtil.moneyPointsTransition(discountPrice)}")
            }
            append("  ")
            // The label with its leading space is exactly 4 chars, which is what the -4 in the
            // first span below relies on; changing the label length means changing that offset
            // too.
            append(" 实付款$payFee")
        }
        val spannable = SpannableString(builder).apply {
            // Only the trailing " 实付款" label and the amount get spans; the total and discount text
            // at the start keeps the view's default colour and size.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_333333)),
                builder.length - 4 - payFee.length,
                builder.length - payFee.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)),
                builder.length - payFee.length,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Starts after the unit prefix, so only the digits are drawn at the larger size; this
            // assumes payFee begins with _moneyUnit, as built above.
            setSpan(
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
                builder.length - payFee.length + _moneyUnit.length,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.setText(R.id.tv_list_item_order_list_total, spannable)
    }

    private fun setOperationView(holder: BaseViewHolder, item: OrderListBean) {
        holder.getViewOrNull<LinearLayoutCompat>(R.id.root_list_item_order_list_operation)
            ?.apply {
                // The helper adds buttons into this layout, so old buttons from the previous order
                // bound to this recycled row are removed first.
                removeAllViews()

                // The listeners are copied at bind time, so a listener set on the adapter later
                // reaches only rows bound after that.
                val helper =
                    OrderListAdapterOperationHelp(context = context, rootView = this, item = item)
                        .apply {
                            clickOrderCancelListener = this@OrderListAdapter.clickOrderCancelListener
                            clickOrderPayListener = this@OrderListAdapter.clickOrderPayListener
                            clickCancelAfterSaleListener = this@OrderListAdapter.clickCancelAfterSaleListener
                            clickApplyAfterSalesListener = this@OrderListAdapter.clickApplyAfterSalesListener
                            clickFulfillOrderListener = this@OrderListAdapter.clickFulfillOrderListener
                            clickConfirmReceiveOrderListener = this@OrderListAdapter.clickConfirmReceiveOrderListener
                            clickSubscribeServiceListener = this@OrderListAdapter.clickSubscribeServiceListener
                            clickRefusePlusOrderListener = this@OrderListAdapter.clickRefusePlusOrderListener
                            clickPlusOrderListener = this@OrderListAdapter.clickPlusOrderListener
                            clickOrderEvaluateListener = this@OrderListAdapter.clickOrderEvaluateListener

                            // The common buttons are added first, then the set for NORMAL or WASH
                            // orders; any other bizCode gets only the common ones.
                            setCommonOrderOperationView()
                            if (item.bizCode == "NORMAL") {
                                setNormalOrderOperationView()
                            } else if (item.bizCode == "WASH") {
                                setWashOrderOperationView()
                            }
                        }
                // The button row is hidden when the helper added no buttons for this order.
                isVisible = childCount > 0
            }
    }

    private fun setCarTitleView(holder: BaseViewHolder, item: OrderListBean?) {
        // Takes the shop name from the first cart entry only; other entries' shops are not shown
        // in the title.
        val title = item?.cartList?.first()?.shopName.orEmpty()

        holder.setGone(
            R.id.root_list_item_order_list_title,
            title.isEmpty()
        ).setText(R.id.tv_list_item_order_list_title, title)

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_list_status)?.apply {
            // Cart orders always show this fixed status, so the colour check that follows always
            // picks the red colour.
            text = "待付款"
            val residEnd =
                (text == "已取消" || text == "已完成" || text == "已退款").let { enable ->
                    if (!enable) R.color.color_text_F14849 else R.color.color_text_999999
                }
            fastSetTextColor(residEnd)
        }
        // The cart chain never calls the badge, commodity or add-on setters, so it hides those
        // views here in case the recycled row last showed a single order.
        holder.getViewOrNull<View>(R.id.root_list_item_order_list_status_service_exception)
            ?.isVisible = false
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_commodity)?.isVisible = false
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_plus_order)?.isVisible = false
    }

    private fun setCarProjectView(holder: BaseViewHolder, item: OrderListBean?) {
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_project)?.apply {
            val adapter = ChildProjectAdapter()
            // Unlike the single-order path, each cart entry becomes its own project row, and a
            // missing cartList gives an empty list.
            val items = item?.cartList.orEmpty()

            isNestedScrollingEnabled = false
            setAdapter(adapter)
            adapter.setList(items)
        }
    }

    /**
     * Each cart entry contributes only the first sku's price × quantity to the total; an entry
     * whose skuList is null or empty contributes nothing to it. The
     * discount is derived as total minus the summed payFee of the entries rather than read from
     * any fee field.
     */
    private fun setCarTotalMoneyView(holder: BaseViewHolder, item: OrderListBean?) {
        // Amounts are summed as Int: orderTotal from each entry's first sku, and payFee from each
        // entry's own payFee.
        var orderTotal = 0
        var payFee = 0
        item?.cartList.orEmpty().forEach {
            val sku = it.skuList?.firstOrNull()
            val price = sku?.price ?: 0
            val quantity = sku?.quantity ?: 0

            orderTotal += price * quantity
            payFee += it.payFee
        }

        // Worked example: entries of 200 and 150 give a total of 350; payFees of 180 and 150 give
        // 330, so the discount is 20 and is shown; if payFee equals or exceeds the total, no
        // discount text appears.
        val discountFee = orderTotal - payFee

        val moneyUnit = _moneyUnit
        val paykeyLabel = "需付款"
        val payFeeStr = moneyUnit + ValueUtil.moneyPointsTransition(payFee)

        val builder = StringBuilder().apply {
            append("总价$moneyUnit${ValueUtil.moneyPointsTransition(orderTotal)}")
            if (discountFee > 0) {
                append("，优惠${moneyUnit}${ValueUtil.moneyPointsTransition(discountFee)}")
            }
            append("  ")
            // " 需付款" is 4 chars, the same length as the label in setTotalMoneyView, so the same -4
            // span offset applies.
            append(" $paykeyLabel$payFeeStr")
        }
        val spannable = SpannableString(builder).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_333333)),
                builder.length - 4 - payFeeStr.length,
                builder.length - payFeeStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)),
                builder.length - payFeeStr.length,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
                builder.length - payFeeStr.length + _moneyUnit.length,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.setText(R.id.tv_list_item_order_list_total, spannable)
    }

    private fun setCarOperationView(holder: BaseViewHolder, item: OrderListBean) {
        holder.getViewOrNull<LinearLayoutCompat>(R.id.root_list_item_order_list_operation)
            ?.apply {
                // Only the cancel and pay listeners are handed to the helper, and only the common
                // buttons are built, so other actions never appear on a cart row.
                removeAllViews()
                val helper =
                    OrderListAdapterOperationHelp(context = context, rootView = this, item = item)
                        .apply {
                            clickOrderCancelListener = this@OrderListAdapter.clickOrderCancelListener
                            clickOrderPayListener = this@OrderListAdapter.clickOrderPayListener
                            setCommonOrderOperationView()
                        }
                // Unlike setOperationView, the row is shown even if the helper added no buttons.
                isVisible = true
            }
    }

    /**
     * 【加钟、加项】Adapter
     */
    private class ChildPlusOrderAdapter(
        private val moneyUnit: String,
        private val lastSubOrderState: Int
    ) :
        BaseQuickAdapter<OrderListBean.OrderSub, BaseViewHolder>(R.layout.list_item_order_list_child_plus_order) {

        /**
         * Each add-on row shows its own orderFee; the label text is the same for every row.
         */
        override fun convert(holder: BaseViewHolder, item: OrderListBean.OrderSub) {
            val price = ValueUtil.moneyPointsTransition(item.orderFee)
            //额外支付（加钟、加项）
            val extraPrice =
                "${if (lastSubOrderState == 0 || lastSubOrderState == 1) "需支付  " + moneyUnit else moneyUnit}$price"

            holder.setText(R.id.tv_list_item_order_list_child_plus_order_price, extraPrice)
                .setText(R.id.tv_list_item_order_list_child_plus_order_des, item.name)
                .setText(R.id.tv_list_item_order_list_child_plus_order_label, "加钟加价")

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_child_plus_order_icon)
                ?.apply {
                    loaderIcon(
                        view = holder.itemView,
                        res = R.string.iv_order_list_child_plus_order
                    )
                }
        }
    }

    /**
     * 【商品项】Adapter
     */
    private class ChildCommodityAdapter(private val moneyUnit: String) :
        BaseQuickAdapter<OrderListBean.CommodityBean, BaseViewHolder>(R.layout.list_item_order_list_child_commodity) {

        /**
         * Both the count and the price use the units left after refunds: price 50, quantity 3 and
         * refundQuantity 1 give "x2", and 100 is passed to the money formatter.
         */
        override fun convert(holder: BaseViewHolder, item: OrderListBean.CommodityBean) {
            val quality = item.quantity - item.refundQuantity

            val number = "x$quality"
            val price =
                ValueUtil.moneyPointsTransition(item.price * quality)

            holder.setText(R.id.tv_list_item_order_list_child_commodity_price, moneyUnit + price)
                .setText(R.id.tv_list_item_order_list_child_commodity_name, item.name)
                .setText(R.id.tv_list_item_order_list_child_commodity_number, number)
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_child_commodity_icon)
                ?.apply {
                    loaderIcon(
                        view = holder.itemView,
                        res = R.string.iv_order_list_child_commodity
                    )
                }
        }
    }

    /**
     *【项目】Adapter
     */
    private class ChildProjectAdapter :
        BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.list_item_order_list_child_project) {

        /**
         * These lazy values belong to one adapter instance, and a new ChildProjectAdapter is made
         * on every parent bind, so they are rebuilt for each row.
         */
        private val _photoRadius: Int by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }
        private val _moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }
        /**
         * Only the bottom corners are rounded, so the badge looks like a strip along the lower
         * edge of the photo.
         */
        private val bgPhotoServiceExceptionDrawable: CodeGradientDrawable by lazy {
            val color = ContextCompat.getColor(context, R.color.color_B3F14849)
            CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(color))
                .corner(
                    Corner.Builder(context)
                        .radii(
                            bottomRight = 5F,
                            bottomLeft = 5F
                        )
                )
                .size(width = 75, height = 18)
                .build()
        }

        override fun convert(holder: BaseViewHolder, item: OrderListBean) {
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list)?.apply {
                glideRoundLoader(
                    view = holder.itemView,
                    isCenterCrop = true,
                    url = item.photoPath,
                    radius = _photoRadius
                )
            }

            val exceptionState = item.orderFactoryException?.exceptionState ?: -1

            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_list_photo_service_exception)
                ?.apply {
                    // As in the parent title, only states 101 and 201 show the badge, and each has
                    // its own label.
                    isVisible = exceptionState == 101 || exceptionState == 201
                    text = when (exceptionState) {
                        101 -> "质检异常"
                        201 -> "服务异常"
                        else -> ""
                    }
                    background = bgPhotoServiceExceptionDrawable
                }

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_complimentary)
                ?.apply {
                    // The gift marker shows only for orderType 2, the same type that
                    // setTotalMoneyView treats as a gift-order discount.
                    isVisible = item.orderType == 2
                    loaderIcon(
                        view = holder.itemView,
                        res = R.string.iv_order_list_complimentary
                    )
                }

            setOrderFeeView(holder, item)

            holder.setText(R.id.tv_list_item_order_list_project_name, item.projectName)

            holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_sku)?.apply {
                // Each project gets a new sku adapter per bind, fed from the project's own
                // skuList.
                val skuAdapter = ChildSkuAdapter()

                isNestedScrollingEnabled = false
                setAdapter(skuAdapter)
                skuAdapter.setList(item.skuList)
            }

            holder.setText(R.id.tv_list_item_order_list_des, item.description)

            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_list_service_date)
                ?.apply {
                    val date = item.serviceDate.orEmpty()
                    val time = item.serviceTime.orEmpty()
                    // The end time is the start plus 30 minutes (30 × 60 × 1000 ms), formatted as
                    // HH:mm, so a 14:00 start shows as 14:00~14:30.
                    val endTime = "$date $time".let {
                        val inTimeMillis = TimeUtils.getStringToDateTimer(it, "yyyy-MM-dd HH:mm")
                        val outM = 30 * 60 * 1000L

                        TimeUtils.getDateTimerToString(inTimeMillis + outM, "HH:mm")
                    }

                    val str =
                        if (date.isEmpty() || time.isEmpty()) "预约时间：待预约" else "预约时间：$date $time~$endTime"
                    text = str
                }
        }

        private fun setOrderFeeView(holder: BaseViewHolder, item: OrderListBean) {
            // The same price × quantity sum as the project total in setTotalMoneyView, with no
            // refunds or discounts taken off; a null skuList shows 0.
            val projectPriceTotal = item.skuList?.sumOf {
                val price = it.price
                val quantity = it.quantity

                price * quantity
            } ?: 0

            val price = ValueUtil.moneyPointsTransition(projectPriceTotal)
            val str = "${_moneyUnit}${price}"

            holder.setText(R.id.tv_list_item_order_list_order_fee, str)
        }
    }

    /**
     *【项目 sku】Adapter
     */
    private class ChildSkuAdapter :
        BaseQuickAdapter<OrderListBean.Sku, BaseViewHolder>(R.layout.list_item_order_list_child_sku) {

        override fun convert(holder: BaseViewHolder, item: OrderListBean.Sku) {
            // Shows the sku's full ordered quantity; unlike the commodity rows, no refunded units
            // are subtracted.
            val number = "x${item.quantity}"
            holder.setText(R.id.tv_list_item_order_list_child_sku_number, number)
                .setText(R.id.tv_list_item_order_list_child_sku_name, item.skuName)
        }
    }
}
