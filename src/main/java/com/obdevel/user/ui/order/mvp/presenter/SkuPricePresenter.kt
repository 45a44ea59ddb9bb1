/*
 * Fetches the price of the view's SKU for its district on behalf of the logged-in member and
 * passes the result back to the view.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.order.mvp.contract.SkuPriceContract
import com.obdevel.user.ui.order.mvp.model.SkuPriceModel

class SkuPricePresenter : BasePresenter<SkuPriceContract.View, SkuPriceModel>(),
    SkuPriceContract.Presenter {

    override fun createModel() = SkuPriceModel()

    override fun httpGetSkuPrice() {
        // Without a logged-in member, no request is made and the view gets no error.
        if (getMemberId() == -1) {
            return
        }

        mView?.let { view ->
            mModel?.let { model ->
                model.getSkuPrice(getMemberId(), view.skuId, view.districtIdId)?.httpResult(mView,mModel){
                    // A null price in the response is reported to the view as 0.
                    mView?.onGetSkuPriceSuccess(it.data?:0)
                }
            }
        }
    }

    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1
}
