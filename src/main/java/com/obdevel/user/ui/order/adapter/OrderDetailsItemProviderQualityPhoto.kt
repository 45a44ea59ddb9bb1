package com.obdevel.user.ui.order.adapter

import com.obdevel.user.R

/**
 *质检员质检图片
 */
class OrderDetailsItemProviderQualityPhoto : OrderDetailsItemProviderPhoto(
    R.layout.list_item_order_details_item_type_quality_photo, 52423,
    R.id.rv_list_item_order_details_item_type_quality_photo, { it?.qualityPhotoList }
)
