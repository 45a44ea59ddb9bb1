/*
 * One row for a multi-type list adapter: itemType selects the row kind, and detailsBean and the
 * optional orderSub hold its data.
 */
package com.obdevel.user.ui.order.help

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obdevel.user.api.OrderDetailsBean

data class OrderDetailsAdapterBean(
    override val itemType: Int,
    val detailsBean: OrderDetailsBean?,
    val orderSub: OrderDetailsBean.OrderSubDetail? = null
) : MultiItemEntity
