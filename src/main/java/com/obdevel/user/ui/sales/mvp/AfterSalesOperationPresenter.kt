/*
 * Runs the three record actions for the logged-in member. Each method checks for a user, then for
 * a non-empty reverse number from the view, and then sends the model request. On success it calls
 * the matching view callback and posts OrderUpdateStateEventSuccess on the default EventBus, which
 * makes AfterSalesDetailsPresenter reload its details.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.event.OrderUpdateStateEventSuccess

import org.greenrobot.eventbus.EventBus

class AfterSalesOperationPresenter : BasePresenter<AfterSalesOperationContract.View, AfterSalesOperationModel>(),
    AfterSalesOperationContract.Presenter {

    override fun createModel(): AfterSalesOperationModel = AfterSalesOperationModel()

    /**
     * Evaluated anew on each read; -1 means there is no logged-in user.
     */
    private val mMemberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1

    override fun httpServiceFulfill() {
        // With no user, the method returns silently, without showError.
        if (mMemberId == -1) return

        mView?.let {
            // An empty reverse number is reported through showError rather than sending a request
            // with no key.
            if (it.getReverseNo().isEmpty()) {
                mView?.showError("未获取到售后单号")
                return
            }

            mModel?.serviceFulfill(mMemberId, it.getReverseNo())?.httpResult(mView, mModel) { result ->
                mView?.onServiceFulfillSuccess()
                // Posted after the view callback; this post is what triggers the details refresh.
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpDeleteRecord() {
        if (mMemberId == -1) return

        mView?.let {
            // Same empty-number guard as fulfilment.
            if (it.getReverseNo().isEmpty()) {
                mView?.showError("未获取到售后单号")
                return
            }

            mModel?.deleteRecord(mMemberId, it.getReverseNo())?.httpResult(mView, mModel) { result ->
                mView?.onDeleteRecordSuccess()
                // Deletion also notifies subscribers so they can refresh.
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }

    override fun httpRepealAfterSales() {
        if (mMemberId == -1) return

        mView?.let {
            // Same empty-number guard before repealing.
            if (it.getReverseNo().isEmpty()) {
                mView?.showError("未获取到售后单号")
                return
            }

            mModel?.repealAfterSales(mMemberId, it.getReverseNo())?.httpResult(mView, mModel) { result ->
                mView?.onRepealAfterSalesSuccess()
                // A repeal changes state too, so subscribers are notified here as well.
                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            }
        }
    }
}
