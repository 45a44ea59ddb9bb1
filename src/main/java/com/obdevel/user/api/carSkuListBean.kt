package com.obdevel.user.api

/**
 * Only coupon and isSigle can change after construction. They are part of equals and hashCode, so
 * changing one alters equality and hash-key lookups.
 */
data class carSkuListBean(
    val bizCode: String?,
    val catalogFirstId: Int,//一级ID
    val catalogSecondId: Int,//二级ID
    val catalogThirdId: Int,//三级ID
    val description: String?,//产品描述
    val hoursOfService: Int,//项目总可用次数
    val id: Int,//skuId
    val itemList: List<ConfirmRenderOrderBean.Item>?,//兑换券项目子项
    val memberCartId: Int,//购物车id
    val name: String?,//skuName
    val photoPath: String?,//图片
    val price: Int,//价格 商品单价
    val projectId: Int,//项目id
    val projectName: String?,//项目名称
    val quantity: Int,//数量
    val  serviceCount: Int,//房间可用次数
    val times: Int,//可订场城次数
    val unit: String?,//单位
    var coupon: CouponListBean?,//优惠券
    var isSigle: Boolean = false,//判断计时房还是计次房
 )
