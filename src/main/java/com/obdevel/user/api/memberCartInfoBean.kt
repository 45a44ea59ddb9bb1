package com.obdevel.user.api

/**
 * The mutable fields checked, quantity and isCarMessgae feed equals and hashCode. The value 1 in
 * checked means selected.
 */
data class memberCartInfoBean(
    val addPrice: Int,//补差价
    val bizCode: String?,
    val businessId: Int,//项目id
    val businessName: String?,//项目名称
    var checked: Int,//是否选中 1已选中
    val memberCartId: Int,//购物车id
    val photoPath: String?,//图片地址
    val price: Int,//商品单价
    val projectId: Int,//类型id
    val projectName: String?,//类型名称
    var quantity: Int,//数量
    val secondId: Int,//二级id
    val secondName: String?,//二级名称
    val skuId: Int,//商品id
    val skuName: String?,//商品名称
    var isCarMessgae: Boolean = false,//删除状态


)
