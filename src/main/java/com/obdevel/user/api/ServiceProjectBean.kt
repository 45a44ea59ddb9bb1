/*
 * Describes a service project as a mutable parcelable holder whose fields are all set after
 * construction. It carries SKUs, commodities, technicians and a comment, plus the SKU and shop
 * currently picked. Integer prices and counters start at -1, so a value that was never set stays
 * distinct from a real zero.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ServiceProjectBean : Parcelable {

    var bizCode: String? = null
    var comment: ProjectComment? = null
    var descImage: String? = null
    var description: String? = null
    var itemList: List<ProjectCommodityBean>? = null
    var mainImage: String? = null
    var minorImages: String? = null
    var projectName: String? = null
    var skuList: List<ProjectSku>? = null
    var techList: List<ProjectTech>? = null
    /**
     * These hold the chosen SKU and shop apart from skuList, and both stay null until assigned.
     */
    var selectSku: ProjectSku? = null
    var selectShop: ProjectShop? = null
    var maxPrice = -1
    var minPrice = -1
    var orderNum = -1
    var projectId = -1
    var state = -1
    var minimumNewcomerDiscount = -1  //'最小新人活动折扣(分)',
    var lowestDiscountPrice = -1  //'最低折扣价格(分)',
    var isSelect = false    //是否选中
    var cartNumber = -1     //购物车项目数量
    var theLowestPrice = -1 //最低价格(分),
    /**
     * Unlike the other numbers, this one is nullable, so readers must handle null as well as the
     * 0f default.
     */
    var discountRate: Float? = 0f  // 项目对应商品最低折扣率
    var recentlyTime: String? = null  // 最近服务时间

    var orderCount = -1
    var virtualSales = -1
}
