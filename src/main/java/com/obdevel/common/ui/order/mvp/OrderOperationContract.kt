/*
 * Defines the MVP contract for actions on a single order, such as confirming receipt, cancelling,
 * rescheduling, add-on orders, alarms, finishing and deleting. Model methods take the member id
 * and order identifiers explicitly. Most presenter methods omit those identifiers, and the view
 * exposes them through getOrderNo, getPackNo and getCarPackNo instead. Success is reported to the
 * view through its on... callbacks.
 */
package com.obdevel.common.ui.order.mvp

import com.obdevel.baselib.api.OrderPlusPayBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface OrderOperationContract {

    /**
     * Each call returns a nullable Observable of HttpResult; only getSecretPhone and plusOrder
     * carry a typed payload, and the rest use Any.
     */
    interface Model : BaseContract.Model {
        /**
         * 确认收货
         */
        fun confirmReceive(memberId: Int, orderNo: String, reverseNo: String): Observable<HttpResult<Any>>?

        /**
         * 售后-取消服务
         */
        fun cancelAfterSale(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>?

        /**
         * 订单取消
         */
        fun cancelOrder(memberId: Int, packNo: String): Observable<HttpResult<Any>>?

        /**
         * 获取安全手机号
         */
        fun getSecretPhone(memberId: Int, orderNo: String, memberPhone: String, objPhone: String): Observable<HttpResult<String>>?

        /**
         * 取消订单进入配送
         */
        fun cancelCarOrder(memberId: Int, carPackNo: String): Observable<HttpResult<Any>>?

        /**
         * 订单配送异常
         */
        fun confirmFactoryException(
            memberId: Int,
            orderNo: String,
            reverseNo: String,
        ): Observable<HttpResult<Any>>?

        /**
         * 订单完结
         */
        fun finishOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?

        /**
         * 订单删除
         */
        fun deleteOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?

        /**
         * 服务中报警
         */
        fun police(memberId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>?

        /**
         * 改签
         */
        fun changeReserveTime(
            memberId: Int,
            orderNo: String,
            remark: String,
            addrId: Int,
            businessId: Int,
            serviceDate: String,
            serviceTime: String
        ): Observable<HttpResult<Any>>?

        /**
         * 求助加单
         */
        fun plusOrder(memberId: Int, orderNo: String): Observable<HttpResult<OrderPlusPayBean>>?

        /**
         * 拒绝求助加单
         */
        fun refusePlusOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?
    }

    /**
     * Only onGetSecretPhone and onPlusOrderSuccess carry data; the phone number is non-null, while
     * the add-on payment data may be null.
     */
    interface View : BaseContract.View {
        fun onConfirmReceiveSuccess()

        fun onCancelAfterSaleSuccess()

        fun onCancelOrderSuccess()

        fun onGetSecretPhone(secretPhone: String)

        fun onPlusOrderSuccess(data: OrderPlusPayBean?)

        fun onDeleteOrderSuccess()

        fun onConfirmFactoryExceptionSuccess()

        fun onFinishOrderSuccess()

        fun onRefusePlusOrder()

        fun onPoliceSuccess()

        /**
         * These supply the order, pack and car-pack numbers that the presenter methods do not take
         * as parameters.
         */
        fun getOrderNo(): String
        fun getPackNo(): String
        fun getCarPackNo(): String
    }

    /**
     * Defaults on reverseNo and objPhone let callers omit those values, and httpOrderDelete is the
     * only method here that takes an orderNo directly.
     */
    interface Presenter : BaseContract.Presenter<View> {

        /**
         * An empty reverseNo is the default, so callers without an after-sale number can leave it
         * out.
         */
        fun httpConfirmReceive(reverseNo: String = "")

        /**
         * Unlike httpConfirmReceive, reverseNo has no default here and must be passed.
         */
        fun httpCancelAfterSale(reverseNo: String)

        fun httpCancelOrder()

        /**
         * 提交改签
         * @param addrId 地址id
         * @param businessId 新的类型
         * @param serviceDate 新的日期
         * @param serviceTime 新的时间
         */
        fun httpChangeReservesTime(
            remark: String,
            addrId: Int,
            businessId: Int,
            serviceDate: String,
            serviceTime: String
        )

        /**
         * 加单
         */
        fun httpPlusOrder()

        /**
         * 拒绝加单
         */
        fun httpRefusePlusOrder()

        /**
         * 求助
         */
        fun httpPolice(phone: String)

        /**
         * 用于配送异常获取安全手机号
         */
        fun httpGetSecretPhone(objPhone: String = "")

        /**
         * The matching model call needs a carPackNo, which the view provides through getCarPackNo.
         */
        fun httpCancelCarOrder()

        /**
         * 订单配送异常
         */
        fun httpConfirmFactoryException(
            reverseNo: String = ""
        )

        /**
         * 订单完结
         */
        fun httpFinishOrder()

        /**
         * 删除订单
         */
        fun httpOrderDelete(orderNo: String)
    }
}
