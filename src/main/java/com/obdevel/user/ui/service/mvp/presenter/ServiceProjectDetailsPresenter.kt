/*
 * Connects ServiceProjectDetailsContract.View with ServiceProjectDetailsModel. Each http method
 * reads its request values from the view, calls the model, and on success through httpResult hands
 * the result back to the view. Both methods do nothing while no view is attached.
 */
package com.obdevel.user.ui.service.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.service.mvp.contract.ServiceProjectDetailsContract
import com.obdevel.user.ui.service.mvp.model.ServiceProjectDetailsModel

class ServiceProjectDetailsPresenter :
    BasePresenter<ServiceProjectDetailsContract.View, ServiceProjectDetailsModel>(),
    ServiceProjectDetailsContract.Presenter {

    override fun createModel(): ServiceProjectDetailsModel {
        return ServiceProjectDetailsModel()
    }

    override fun httpGetServiceProjectDetails() {
        mView?.run {
            mModel?.getServiceProjectDetails(
                projectId = getProjectId(),
                memberId = getMemberId(),
                shopId = getShopId(),
                districtName = getDistrictName(),
                lat = getLat(),
                lon = getLon()
            )?.httpResult(mView, mModel) {
                // Only the response's data is passed on to the view.
                mView?.onGetServiceProjectDetailsSuccess(it.data)
            }
        }
    }

    override fun httpAddMemberCart() {
        mView?.run {
            // Adds getQuantity of the view's sku to the member's cart; the success callback
            // carries no data.
            mModel?.addMemberCart(getMemberId(), getSkuId(), getQuantity())?.httpResult(mView, mModel) {
                mView?.onAddMemberCartSuccess()
            }
        }
    }
}
