/*
 * Drives the cart screen. Each http method reads its inputs from the view and the logged-in user
 * at call time, then sends them through the model. On success, the shared httpResult extension
 * forwards the result to the matching view callback.
 */
package com.obdevel.user.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.mvp.contract.CarListContract
import com.obdevel.user.mvp.model.CarListModel

class CarListPresenter : BasePresenter<CarListContract.View, CarListModel>(), CarListContract.Presenter {
    override fun createModel(): CarListModel {
        return CarListModel()
    }

    override fun httpGetCarList() {
        mModel?.getCarList(
            memberId,
            addressId
        )?.httpResult(mView, mModel, success = {
            mView?.onGetCarListSuccess(it.data)
        })
    }

    override fun httpChageCarQuantity() {
        mModel?.chageCarQuantity(
            memberId, skuId,
            quantity
        )?.httpResult(mView, mModel, success = {
            mView?.onChangeCartQuantitySuccess()
        })
    }

    override fun httpDelCartProject() {
        mModel?.delCartProject(
            memberId,
            skuIds
        )?.httpResult(mView, mModel, success = {
            mView?.onDelCartProjectSuccess()
        })
    }

    /**
     * Each getter falls back to -1, or an empty string for skuIds, when the view or user is
     * missing. Unlike FollowPresenter, nothing blocks the request, so a logged-out user still
     * sends memberId -1.
     */
    private val addressId: Int
        get() = mView?.getAddressId() ?: -1
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
    private val skuIds: String
        get() = mView?.getSkuIds() ?: ""
    private val skuId: Int
        get() = mView?.getSkuId() ?: -1
    private val quantity: Int
        get() = mView?.getQuantity() ?: -1
}
