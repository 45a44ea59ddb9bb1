/*
 * Multi-type adapter for the order details list. Each OrderDetailsAdapterBean's itemType picks one
 * of the ten providers registered in init. Listeners passed to the setters are only stored here
 * and pushed onto the project and subscribe providers each time a row of those types is bound. A
 * setter called after binding therefore takes effect on the next bind.
 */
package com.obdevel.user.ui.order.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.api.OrderDetailsBean
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 * @Description : 订单详情适配器
 */
class OrderDetailsAdapter : BaseProviderMultiAdapter<OrderDetailsAdapterBean>() {
    /**
     * These stay null until their setters run, and the null is handed to the providers as is.
     */
    private var _listenerToMap: (() -> Unit)? = null/** 去往地图监听*/
    private var _listenerApplyAfterSales: ((OrderDetailsBean.CommodityBean) -> Unit)? = null/** 申请售后监听*/
    private var _listenerContactStaff: (() -> Unit)? = null/** 联系客服监听*/

    /**
     * 去往地图监听
     */
    fun setToMapListener(listenerToMap: () -> Unit) {
        _listenerToMap = listenerToMap
    }

    /**
     * 申请售后监听
     */
    fun setApplyAfterSalesListener(listenerApplyAfterSales: (OrderDetailsBean.CommodityBean) -> Unit) {
        _listenerApplyAfterSales = listenerApplyAfterSales
    }


    /**
     * 联系客服监听
     */
    fun setContactStaffListener(listenerContactStaff: () -> Unit) {
        _listenerContactStaff = listenerContactStaff
    }

    /**
     * The row type comes straight from the bean, so it must match a registered provider's type.
     */
    override fun getItemType(data: List<OrderDetailsAdapterBean>, position: Int): Int {
        return data[position].itemType
    }

    protected override fun convert(holder: BaseViewHolder, item: OrderDetailsAdapterBean) {
        super.convert(holder, item)
        // super.convert binds the row first, and only then are listeners assigned. The casts
        // assume the providers for 52418 and 52420 are the project and subscribe providers. Any
        // other provider, or none, makes the cast throw.
        when (item.itemType) {
            // 项目信息
            52418 -> {
                (getItemProvider(item.itemType) as OrderDetailsItemProviderProject).toMapListener = _listenerToMap
                (getItemProvider(item.itemType) as OrderDetailsItemProviderProject).applyAfterSalesListener = _listenerApplyAfterSales
            }

            // 预约信息
            52420 -> {
                (getItemProvider(item.itemType) as OrderDetailsItemProviderSubscribe).setContactStaffListener(_listenerContactStaff)
            }


        }
    }

    /**
     * Registration order does not pick rows: each provider's own item type decides which rows it
     * binds.
     */
    init {
        addItemProvider(OrderDetailsItemProviderPlusOrder())/** 加单订单状态 */
        addItemProvider(OrderDetailsItemProviderProject())/** 非加单相关*/
        addItemProvider(OrderDetailsItemProviderMoney())/**  费用信息*/
        addItemProvider(OrderDetailsItemProviderSubscribe())/** 预约信息 */
        addItemProvider(OrderDetailsItemProviderAddress())/** 服务地址 */
        addItemProvider(OrderDetailsItemProviderOrderInfo())/** 订单信息*/
        addItemProvider(OrderDetailsItemProviderRefusedReason())/** 不可接单原因*/
        addItemProvider(OrderDetailsItemProviderFactoryException())/** 厂家请求加单原因及图片*/
        addItemProvider(OrderDetailsItemProviderQualityPhoto())/** 质检员质检图片*/
        addItemProvider(OrderDetailsItemProviderServicePhoto())/** 服务人员服务图片*/
    }
}
