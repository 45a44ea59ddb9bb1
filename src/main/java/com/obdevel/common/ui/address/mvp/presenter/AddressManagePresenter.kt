/*
 * Loads the logged-in member's addresses and deletes one of them through AddressManageModel and
 * the shared httpResult extension. The outcome goes to the view's onGetAddressManageList or
 * onDeleteAddressSuccess.
 */
package com.obdevel.common.ui.address.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.ui.address.mvp.contract.AddressManageContract
import com.obdevel.common.ui.address.mvp.model.AddressManageModel

class AddressManagePresenter : BasePresenter<AddressManageContract.View, AddressManageModel>(), AddressManageContract.Presenter {

    override fun createModel(): AddressManageModel = AddressManageModel()

    /**
     * The factory and technician ids are sent only when the view has one (not -1).
     */
    override fun httpGetAddressManageList() {
        val view = mView ?: return
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) return
        // Kotlin infers LinkedHashMap<String, Int> from this first entry, which is the type the
        // model takes; a view with factory 5 and tech -1 sends memberId and factoryId only.
        val map = linkedMapOf("memberId" to memberId)
        if (view.getFactoryId() != -1) map["factoryId"] = view.getFactoryId()
        if (view.getTechId() != -1) map["techId"] = view.getTechId()
        mModel?.getAddressManageList(map)?.httpResult(mView, mModel, false) { mView?.onGetAddressManageList(it.data) }
    }

    override fun httpDeleteAddress(addrId: Int) {
        // Sends the request even without a view; in that case mView?. skips the success callback.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) return
        mModel?.deleteAddress(memberId, addrId)?.httpResult(mView, mModel) { mView?.onDeleteAddressSuccess() }
    }
}
