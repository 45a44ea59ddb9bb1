/*
 * Declares the view, model and presenter roles for operations on a wash order. Presenter methods
 * take only what the user supplies, and the order and pack numbers come from the view's getters.
 * Model methods also take the member id and return requests as nullable Observables of nullable
 * HttpResult. Each request has a matching view callback.
 */
package com.obdevel.common.ui.order.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface OrderWashOperationContract {

    interface View : BaseContract.View {
        fun getOrderNo(): String
        fun getPackNo(): String
        fun onOrderCancelSuccess()
        fun onReceiveLengthenSuccess()
        fun onSaveImageSuccess()
        fun onGetDeliverySecretPhoneSuccess(phone: String?)
        fun onConfirmReceiveSuccess()
        fun onConfirmFactoryExceptionSuccess()
        fun onChangeOrderAddressSuccess()
        fun onConfirmExpressExceptionSuccess()
    }

    /**
     * Every method may return null, and so may each emitted HttpResult, so callers must chain with
     * ?. at both levels.
     */
    interface Model : BaseContract.Model {
        fun saveImage(
            memberId: Int,
            orderNo: String,
            reverseNo: String,
            imagePaths: List<String>
        ): Observable<HttpResult<Any>?>?

        fun receiveLengthen(memberId: Int, orderNo: String): Observable<HttpResult<Any>?>?

        fun orderCancel(memberId: Int, packNo: String): Observable<HttpResult<Any>?>?

        fun getDeliverySecretPhone(
            memberId: Int,
            memberPhone: String,
            deliveryPhone: String
        ): Observable<HttpResult<String>?>?

        fun confirmReceive(
            memberId: Int,
            orderNo: String,
            reverseNo: String
        ): Observable<HttpResult<Any>?>?

        fun confirmFactoryException(
            memberId: Int,
            orderNo: String,
            reverseNo: String
        ): Observable<HttpResult<Any>?>?

        fun changeOrderAddress(
            memberId: Int,
            addressId: Int,
            packNo: String
        ): Observable<HttpResult<Any>?>?

        fun confirmExpressException(
            memberId: Int,
            orderNo: String,
            addressId: Int,
            reverseNo: String
        ): Observable<HttpResult<Any>?>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Kotlin does not let overrides restate these defaults, so callers can omit reverseNo only
         * when they call through this interface type.
         */
        fun httpSaveImage(imagePaths: List<String>, reverseNo: String = "")
        fun httpReceiveLengthen()
        fun httpOrderCancel()
        fun httpGetDeliverySecretPhone(deliveryPhone: String)
        fun httpConfirmReceive(reverseNo: String = "")
        fun httpConfirmFactoryException(reverseNo: String = "")
        fun httpChangeOrderAddress(addressId: Int)
        /**
         * Both arguments have defaults, so it can be called with none, one or both of them.
         */
        fun httpConfirmExpressException(addressId: Int = -1, reverseNo: String = "")
    }

}
