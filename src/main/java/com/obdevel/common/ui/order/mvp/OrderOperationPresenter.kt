/*
 * Turns order actions from the view into model requests for the logged-in member, then updates the
 * view and broadcasts the change. Each action reads the member id from LoginResultHelp and returns
 * early when it is -1. It reads the order, pack or car pack number from the view at call time and
 * passes the model's Observable to httpResult with a result block. Most result blocks call a view
 * callback and then post OrderUpdateStateEventSuccess on the default EventBus, so any subscriber
 * can refresh its order state.
 */
package com.obdevel.common.ui.order.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import org.greenrobot.eventbus.EventBus

class OrderOperationPresenter : BasePresenter<OrderOperationContract.View, OrderOperationModel>(), OrderOperationContract.Presenter {

    /**
     * Computed on every read, so each action sees the current login; it falls back to -1 when
     * there is no user, and every action except delete returns before any request in that case.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    /**
     * Falls back to an empty string when no user is logged in; only the secret-phone request uses
     * it.
     */
    private val memberPhone: String
        get() = LoginResultHelp.getUser()?.phone ?: ""

    override fun createModel(): OrderOperationModel {
        return OrderOperationModel()
    }

    override fun httpPolice(phone: String) {
        if (memberId == -1) return
        // With no attached view, no request is sent, because the order number comes from the view.
        getMView()?.let { view ->
            val observable = getMModel()?.police(memberId, view.getOrderNo(), phone)
            // The view is fetched again inside the result block because it may have detached while
            // the request ran; the ?. call then skips the callback.
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onPoliceSuccess()
                // Posted after the view callback, so this screen reacts before other subscribers
                // are told.
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpFinishOrder() {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.finishOrder(memberId, view.getOrderNo())
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onFinishOrderSuccess()
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpCancelOrder() {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.cancelOrder(memberId, view.getPackNo())
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onCancelOrderSuccess()
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpCancelCarOrder() {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.cancelCarOrder(memberId, view.getCarPackNo())
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onCancelOrderSuccess()
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpCancelAfterSale(reverseNo: String) {
        if (memberId == -1) return
        // An empty after-sale number is rejected locally: the view shows a message and no request
        // is made.
        if (reverseNo.isEmpty()) {
            getMView()?.showMsg("售后单号为空")
            return
        }
        getMView()?.let { view ->
            val observable = getMModel()?.cancelAfterSale(memberId, reverseNo)
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onCancelAfterSaleSuccess()
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpGetSecretPhone(objPhone: String) {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.getSecretPhone(memberId, view.getOrderNo(), memberPhone, objPhone)
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onGetSecretPhone(it.data ?: "")
            }
        }
    }

    override fun httpPlusOrder() {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.plusOrder(memberId, view.getOrderNo())
            observable?.httpResult(getMView(), getMModel()) {
                // Unlike the secret-phone call, data is passed on as is and may be null.
                getMView()?.onPlusOrderSuccess(it.data)
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpRefusePlusOrder() {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.refusePlusOrder(memberId, view.getOrderNo())
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onRefusePlusOrder()
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpConfirmReceive(reverseNo: String) {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.confirmReceive(memberId, view.getOrderNo(), reverseNo)
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onConfirmReceiveSuccess()
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpChangeReservesTime(remark: String, addrId: Int, businessId: Int, serviceDate: String, serviceTime: String) {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.changeReserveTime(memberId, view.getOrderNo(), remark, addrId, businessId, serviceDate, serviceTime)
            observable?.httpResult(getMView(), getMModel()) {
                // Only the event is posted; the view gets no direct callback for this action.
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpConfirmFactoryException(reverseNo: String) {
        if (memberId == -1) return
        getMView()?.let { view ->
            val observable = getMModel()?.confirmFactoryException(memberId, view.getOrderNo(), reverseNo)
            observable?.httpResult(getMView(), getMModel()) {
                getMView()?.onConfirmFactoryExceptionSuccess()
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpOrderDelete(orderNo: String) {
        // Sends memberId without the -1 check and only calls the view back, posting no update
        // event.
        getMModel()?.deleteOrder(memberId,orderNo)?.httpResult(getMView(), getMModel()) {
            getMView()?.onDeleteOrderSuccess()
        }
    }

}
