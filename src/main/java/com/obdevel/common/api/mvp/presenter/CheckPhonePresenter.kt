/*
 * Runs the phone registration check through CheckPhoneModel and passes the server's Int to the
 * view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.CheckPhoneContract
import com.obdevel.common.api.mvp.model.CheckPhoneModel

class CheckPhonePresenter : BasePresenter<CheckPhoneContract.View, CheckPhoneModel>(), CheckPhoneContract.Presenter {

    override fun createModel(): CheckPhoneModel = CheckPhoneModel()

    /**
     * 校验手机号是否已注册；没有数据时按未注册（0）处理
     */
    override fun httpCheckPhone(phone: String) {
        // Unlike the wallet, upload and message count requests, this call leaves out httpResult's
        // false argument.
        mModel?.checkPhone(phone)?.httpResult(mView, mModel) {
            mView?.onCheckPhoneSuccess(it.data ?: 0)
        }
    }
}
