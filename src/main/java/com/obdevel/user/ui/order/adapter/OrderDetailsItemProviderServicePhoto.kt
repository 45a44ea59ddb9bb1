package com.obdevel.user.ui.order.adapter

import com.obdevel.user.R

/**
 *服务人员服务图片
 */
class OrderDetailsItemProviderServicePhoto : OrderDetailsItemProviderPhoto(
    R.layout.list_item_order_details_item_type_service_photo, 52424,
    R.id.rv_list_item_order_details_item_type_service_photo, { it?.servicePhotoList }
)
