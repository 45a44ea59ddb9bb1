/*
 * Requests the membership status and reports it to the view as a Boolean.
 */
package com.obdevel.user.ui.vip.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class VipCheckOpenPresenter : BasePresenter<VipCheckOpenContract.View,VipCheckOpenModel>(),VipCheckOpenContract.Presenter {
    override fun createModel(): VipCheckOpenModel = VipCheckOpenModel()

    override fun httpVipCheckOpen() {
        mModel?.vipCheckOpen()
            ?.httpResult(mView,mModel){
                // Only a data value of 1 counts as open; any other value reports false.
                mView?.onVipCheckOpenSuccess(it.data == 1)
            }
    }
}
