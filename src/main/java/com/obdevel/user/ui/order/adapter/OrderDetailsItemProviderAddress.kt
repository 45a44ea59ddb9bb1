/*
 * Renders the address block of the order details list: convert takes orderAddress from the item's
 * detailsBean, shows a fixed title, puts the recipient name and phone on one line, and joins the
 * province, city, district, street and detail fields into one address line separated by spaces.
 */
package com.obdevel.user.ui.order.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.R
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 *地址信息
 */
class OrderDetailsItemProviderAddress : BaseItemProvider<OrderDetailsAdapterBean>() {

    override val layoutId: Int
        get() = R.layout.list_item_order_details_item_type_address_info
    override val itemViewType: Int
        get() = 52417

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val detailsBean = item.detailsBean
        val orderAddress = detailsBean?.orderAddress

        val name = "${orderAddress?.realName} ${orderAddress?.phone}"

        helper.setText(R.id.tv_list_item_order_details_item_type_address_info_title,"地址信息")
            .setText(R.id.tv_list_item_order_details_item_type_address_info_name, name)

        // Each missing part becomes an empty string, so the checks below skip it instead of
        // leaving a gap.
        val province = orderAddress?.memberProvinceName ?: ""
        val city = orderAddress?.memberCityName ?: ""
        val area = orderAddress?.memberDistrictName ?: ""
        val town = orderAddress?.memberStreetName ?: ""
        val detail = orderAddress?.memberAddrDetail ?: ""

        val builder = StringBuilder()
        if (province.isNotEmpty()){
            builder.append(province)
        }

        // A space goes before a part only when text is already written, so absent parts leave no
        // leading or double spaces; e.g. province "A", empty city, area "B" gives "A B".
        if (city.isNotEmpty()){
            if (builder.isNotEmpty()){
                builder.append(" ")
            }
            builder.append(city)
        }

        if (area.isNotEmpty()){
            if (builder.isNotEmpty()){
                builder.append(" ")
            }
            builder.append(area)
        }

        if (town.isNotEmpty()){
            if (builder.isNotEmpty()){
                builder.append(" ")
            }
            builder.append(town)
        }

        if (detail.isNotEmpty()){
            if (builder.isNotEmpty()){
                builder.append(" ")
            }
            builder.append(detail)
        }

        // If all five parts are empty, the address text is set to an empty string.
        helper.setText(R.id.tv_list_item_order_details_item_type_address_info_address, builder.toString())
    }
}
