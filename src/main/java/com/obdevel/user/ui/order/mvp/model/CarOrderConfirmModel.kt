/*
 * Builds the two cart-order requests as flat maps from String keys to values and passes them to
 * ApiUserService, obtained from retrofitFactory. An Int of -1, or a null or empty remark, leaves
 * its key out, and SKUs become indexed keys such as skuList[0].skuId. creatOrder works out each
 * SKU's order, coupon and pay fees from its price, quantity and coupon before sending. Either
 * method returns null when the factory, the service or the call gives null.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpCarResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.ConfirmRenderCarOrderBean
import com.obdevel.user.api.carSkuListBean
import com.obdevel.user.ui.order.mvp.contract.CarOrderConfirmContract
import io.reactivex.rxjava3.core.Observable

class CarOrderConfirmModel : BaseModel() , CarOrderConfirmContract.Model{


    override fun renderOrder(
        memberId: Int,
        skuIdList: List<Int>,
        skuQuantityList: List<Int>,
        addressId: Int
    ): Observable<HttpResult<ConfirmRenderCarOrderBean>>? {
        val map = mutableMapOf<String, Any>().apply {
            put("memberId", memberId)
            // Here -1 means absent, so the key is left out rather than sent as -1.
            if (addressId != -1) {
                put("addrId", addressId)
            }
            if (skuIdList.isNotEmpty() && skuQuantityList.isNotEmpty()) {
                // The indices come from skuIdList, so skuQuantityList needs at least as many
                // entries; entry i of each list forms skuList[i].
                for (index in skuIdList.indices) {
                    put("skuList[$index].skuId", skuIdList[index])
                    put("skuList[$index].quantity", skuQuantityList[index])
                }
            }
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getConfirmRenderCarOrder(map) ?: return null
    }

    override fun creatOrder(
        memberId: Int,
        addressId: Int,
        cartCouponId: Int,
        cartOrderFee: Int,
        cartPayFee: Int,
        shopId: Int,
        remark: String?,
        cartCouponFee: Int,
        skuList: List<carSkuListBean>
    ): Observable<HttpCarResult<ConfirmOrderCreateSuccessBean>>? {

        val map = mutableMapOf<String, Any>().apply {
            put("memberId", memberId)
            if (addressId != -1) {
                put("addrId", addressId)
            }
            if (cartCouponId != -1) {
                put("cartCouponId", cartCouponId)
            }
            if (cartOrderFee != -1) {
                put("cartOrderFee", cartOrderFee)
            }
            if (cartPayFee != -1) {
                put("cartPayFee", cartPayFee)
            }
            if (shopId != -1) {
                put("shopId", shopId)
            }
            if (!remark.isNullOrEmpty()) {
                put("remark", remark)
            }
            if (cartCouponFee != -1) {
                put("cartCouponFee", cartCouponFee)
            }

            if (skuList.isNotEmpty()){
                for (index in skuList.indices){
                    val skuBean = skuList[index]

                    // Only WASH maps to 1; NORMAL, any other code and a null bizCode all map to 3.
                    val orderType: Int = when (skuBean.bizCode) {
                        "WASH" -> {
                            1
                        }
                        "NORMAL" -> {
                            3
                        }
                        else -> {
                            3
                        }
                    }

                    val skuOrderFee = skuBean.quantity * skuBean.price
                    var skuCouponFee = 0
                    // A missing coupon or a null memberCouponId gives -1. That skips the coupon
                    // pricing below and leaves out the skuCouponFee and skuCouponId keys.
                    val couponId = skuBean.coupon?.memberCouponId ?:-1


                    val skuPayFee = if (couponId != -1){
                        when(skuBean.coupon?.couponType){
                            //折扣券
                            3 -> {
                                // The coupon fee is the share that rate does not cover, truncated
                                // toward zero. For example, an order fee of 999 at rate 0.85 gives
                                // 999 − 849.15 = 149.85, so 149 comes off and 850 is paid. The !!
                                // requires a non-null rate for this type.
                                skuCouponFee = (skuOrderFee.toFloat() - skuBean.coupon?.rate!! * skuOrderFee.toFloat()).toInt()
                                skuOrderFee - skuCouponFee
                            }

                            4 -> {
                                // With one unit the fee is price − 1, which leaves 1 to pay. With
                                // more units it is one unit's price: price 500 × 3 = 1500, minus
                                // 500 leaves 1000.
                                skuCouponFee = if (skuBean.quantity == 1){
                                    skuBean.price - 1
                                }else{
                                    skuBean.price
                                }
                                skuOrderFee - skuCouponFee
                            }

                            else -> {
                                // Any other type uses couponFee as a flat amount. If couponFee is
                                // null the fee is 0 and pay equals the order fee.
                                skuCouponFee = skuBean.coupon?.couponFee?:0
                                skuOrderFee - skuCouponFee
                            }

                        }
                    }else{
                        skuOrderFee
                    }

                    if (couponId != -1){
                        put("skuList[$index].skuCouponFee", skuCouponFee)
                        put("skuList[$index].skuCouponId", couponId)
                    }

                    // A null bizCode is sent as an empty string; orderType above already mapped it
                    // to 3.
                    put("skuList[$index].bizCode", skuBean.bizCode?:"")
                    put("skuList[$index].orderType", orderType)
                    put("skuList[$index].skuOrderFee", skuOrderFee)
                    put("skuList[$index].quantity", skuBean.quantity)
                    put("skuList[$index].skuId", skuBean.id)
                    put("skuList[$index].skuPayFee", skuPayFee)
                    put("skuList[$index].memberCartId", skuBean.memberCartId)
                }
            }
        }

        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getConfirmCreateCarOrder(map)?:return null
    }
}
