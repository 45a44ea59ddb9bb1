/*
 * Loads after-sales details for the logged-in member and reloads them whenever an
 * OrderUpdateStateEventSuccess arrives. AfterSalesOperationPresenter posts that event after a
 * successful fulfill, delete or repeal.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.event.OrderUpdateStateEventSuccess

import org.greenrobot.eventbus.Subscribe

class AfterSalesDetailsPresenter : BasePresenter<AfterSalesDetailsContract.View, AfterSalesDetailsModel>(),
    AfterSalesDetailsContract.Presenter {

    override fun createModel(): AfterSalesDetailsModel = AfterSalesDetailsModel()

    /**
     * Re-read from LoginResultHelp on every access; -1 marks that there is no logged-in user.
     */
    private val mMemberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1

    override fun httpGetAfterSalesDetails(isLoading: Boolean) {
        // Without a user, no request is sent and the view gets no callback.
        if (mMemberId == -1) return
        mView?.let {
            // The reverse number is read from the view at call time; result.data may be null and
            // is passed on as is.
            mModel?.getAfterSalesDetails(mMemberId, it.getReverseNo())?.httpResult(mView, mModel) { result ->
                mView?.onGetAfterSalesDetailsSuccess(result.data)
            }
        }
    }

    /**
     * Refreshes with isLoading false after each posted state change.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(event: OrderUpdateStateEventSuccess) {
        //售后状态变更，刷新详情
        httpGetAfterSalesDetails(false)
    }

    override fun useEventBus(): Boolean = true
}
