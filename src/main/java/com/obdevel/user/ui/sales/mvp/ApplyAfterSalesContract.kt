/*
 * Declares the MVP contract for applying for after-sales. The presenter loads the selectable
 * reasons and submits either a commodity application or a service application. Every submitted
 * argument is supplied by a view getter.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApplyAfterSalesReasonBean

import io.reactivex.rxjava3.core.Observable

interface ApplyAfterSalesContract {

    interface Model : BaseContract.Model {
        /**
         * Reasons come back as a page result for the given reasonType, but the view callback
         * receives only the list.
         */
        fun getApplyAfterSalesReason(memberId: Int, reasonType: Int): Observable<HttpPageResult<ApplyAfterSalesReasonBean>>?

        fun applyCommodityAfterSales(
            memberId: Int, orderNo: String, reverseReasonId: Int, remark: String, imageFiles: String,
            quantity: Int, refundFee: Int
        ): Observable<HttpResult<Any>>?

        fun applyServiceAfterSales(
            memberId: Int, orderNo: String, reverseReasonId: Int, remark: String, imageFiles: String,
            skuIds: List<Int>, skuQuantityList: List<Int>
        ): Observable<HttpResult<Any>>?
    }

    /**
     * The getters supply all submission fields: getApplyReasonId feeds reverseReasonId, and
     * getImageFiles feeds the single imageFiles string.
     */
    interface View : BaseContract.View {
        fun getOrderNo(): String

        fun getReasonType(): Int

        fun getApplyReasonId(): Int

        fun getRemark(): String

        fun getImageFiles(): String

        /**
         * Used only by the service application, together with getSkuQuantityList.
         */
        fun getSkuIds(): List<Int>

        fun getSkuQuantityList(): List<Int>

        /**
         * Quantity and refund fee belong only to the commodity application.
         */
        fun getCommodityQuantity(): Int

        fun getCommodityRefundFee(): Int

        //获取申请售后原因返回
        fun onGetApplyAfterSalesReasonSuccess(list: List<ApplyAfterSalesReasonBean>?)

        //申请售后返回
        fun onApplyAfterSalesSuccess()
    }

    /**
     * Both apply requests share the single onApplyAfterSalesSuccess callback, so the view cannot
     * tell from the callback which kind was sent.
     */
    interface Presenter : BaseContract.Presenter<View> {
        //获取申请售后原因
        fun httpGetApplyAfterSalesReason()

        //申请售后请求
        fun httpApplyAfterSales()
    }
}
