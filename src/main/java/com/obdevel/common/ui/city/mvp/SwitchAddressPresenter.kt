/*
 * Passes the model's city-list request to httpResult and on success gives its data to the view; a
 * null model skips the request.
 */
package com.obdevel.common.ui.city.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class SwitchAddressPresenter : BasePresenter<SwitchAddressContract.View, SwitchAddressModel>(), SwitchAddressContract.Presenter {
    override fun createModel(): SwitchAddressModel = SwitchAddressModel()

    override fun httpGetChooseCityList() {
        mModel?.getChooseCityList()?.httpResult(mView, mModel) {
            mView?.onGetChooseCityListSuccess(it.data)
        }
    }
}
