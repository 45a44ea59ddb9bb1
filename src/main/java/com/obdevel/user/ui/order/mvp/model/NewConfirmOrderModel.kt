/*
 * Builds flat key-value request maps for the confirm-order screen and passes them to the Retrofit
 * services. renderOrder prices a pending order through ApiUserService, and createOrder submits the
 * final order through ApiPublicService. Nesting is written into the keys themselves as dotted
 * paths with bracketed indexes. Each method returns null when retrofitFactory is null, because
 * every step of the call chain is a safe call.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.ConfirmRenderOrderBean
import com.obdevel.user.ui.order.mvp.contract.NewConfirmOrderContract
import io.reactivex.rxjava3.core.Observable

class NewConfirmOrderModel : BaseModel(),
    NewConfirmOrderContract.Model
{
    // Prices one SKU with its optional add-on items; a -1 address or staff id leaves addrId or
    // businessId out of the map.
    override fun renderOrder(
        memberId: Int,
        shopId: Int,
        skuIds: List<Int>,
        skuQuantityList: List<Int>,
        addressId: Int,
        serviceStaffId: Int,
        commodityIds: List<Int>,
        commodityQuantityList: List<Int>
    ): Observable<HttpResult<ConfirmRenderOrderBean>>? {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["memberId"] = memberId
        paramMap["shopId"] = shopId
        // Only the first SKU and its quantity are sent, under the singular sku prefix, and first()
        // throws NoSuchElementException on an empty list.
        paramMap["sku.skuId"] = skuIds.first()
        paramMap["sku.quantity"] = skuQuantityList.first()
        if (addressId != -1) {
            paramMap["addrId"] = addressId
        }
        if (serviceStaffId != -1) {
            paramMap["businessId"] = serviceStaffId
        }
        if (commodityIds.isNotEmpty() && commodityQuantityList.isNotEmpty()) {
            // commodityQuantityList must be at least as long as commodityIds. With ids [7, 8] and
            // quantities [1, 2], the loop writes sku.itemList[0].itemId=7,
            // sku.itemList[0].quantity=1, sku.itemList[1].itemId=8 and sku.itemList[1].quantity=2.
            repeat(commodityIds.size) {
                val commodityId = commodityIds[it]
                val quantity = commodityQuantityList[it]
                paramMap["sku.itemList[$it].itemId"] = commodityId
                paramMap["sku.itemList[$it].quantity"] = quantity
            }
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getConfirmRenderOrder(paramMap)
    }

    override fun createOrder(
        memberId: Int,
        bizCode: String,
        orderType: Int,
        orderFee: Int,
        payFee: Int,
        discountType: Int,
        activityDiscountFee: Int,
        vipDiscountFee: Int,
        couponFee: Int,
        couponId: Int,
        shopId: Int,
        skuIds: List<Int>,
        skuQuantityList: List<Int>,
        addressId: Int,
        serviceStaffId: Int,
        commodityIds: List<Int>,
        commodityQuantityList: List<Int>,
        remark: String,
        serviceDate: String,
        serviceTime: String
    ): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>? {
        val paramMap = mutableMapOf<String, Any>()
        // Unlike renderOrder, addrId is always sent, even when it is -1.
        paramMap["addrId"] = addressId
        paramMap["bizCode"] = bizCode
        paramMap["memberId"] = memberId
        paramMap["orderFee"] = orderFee
        paramMap["orderType"] = orderType
        paramMap["payFee"] = payFee
        paramMap["shopId"] = shopId
        // Every SKU entry gets the whole commodity list under its own itemList, so two SKUs and
        // one item produce skuList[0].itemList[0].itemId and skuList[1].itemList[0].itemId. The
        // quantity lists must be at least as long as their id lists.
        repeat(skuIds.size) {
            val skuId = skuIds[it]
            val skuQuantity = skuQuantityList[it]
            paramMap["skuList[$it].skuId"] = skuId
            paramMap["skuList[$it].quantity"] = skuQuantity
            repeat(commodityIds.size) { commodityIndex ->
                val commodityId = commodityIds[commodityIndex]
                val commodityQuantity = commodityQuantityList[commodityIndex]
                paramMap["skuList[$it].itemList[$commodityIndex].itemId"] = commodityId
                paramMap["skuList[$it].itemList[$commodityIndex].quantity"] = commodityQuantity
            }
        }
        if (serviceStaffId != -1) {
            paramMap["businessId"] = serviceStaffId
        }
        // Date and time are sent together or not at all.
        if (serviceDate.isNotEmpty() && serviceTime.isNotEmpty()) {
            paramMap["serviceDate"] = serviceDate
            paramMap["serviceTime"] = serviceTime
        }
        // 1: coupon, 2: member discount, 3: activity discount
        when (discountType) {
            1 -> {
                paramMap["couponFee"] = couponFee
                paramMap["memberCouponId"] = couponId
            }

            2 -> {
                paramMap["memberDiscountFee"] = vipDiscountFee
            }

            3 -> {
                paramMap["activityDiscountFee"] = activityDiscountFee
            }
        }
        if (remark.isNotEmpty()) {
            paramMap["remark"] = remark
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.createOrder(paramMap)
    }
}
