/*
 * Drives real-name verification in two requests. First it gets a certify id using the device meta
 * info; after the face check, it sends that certify id back so the server records the result. Both
 * requests need a signed-in member and silently do nothing otherwise.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.AliYunAuthContract
import com.obdevel.common.api.mvp.model.AliYunAuthModel

class AliYunAuthPresenter : BasePresenter<AliYunAuthContract.View, AliYunAuthModel>(), AliYunAuthContract.Presenter {

    override fun createModel(): AliYunAuthModel = AliYunAuthModel()

    override fun httpGetAliYunAuthCertifyId(metaInfo: String) {
        // A missing user or member id becomes -1, which ends the call before the model is used.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) return
        // linkedMapOf keeps memberId ahead of metaInfo in the request map.
        mModel?.getAliYunAuthCertifyId(linkedMapOf("memberId" to memberId, "metaInfo" to metaInfo))
            ?.httpResult(mView, mModel) { mView?.onGetAliYunAuthCertifyIdSuccess(it.data) }
    }

    override fun httpSynchronousAliYunAuthData(certifyId: String) {
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) return
        mModel?.synchronousAliYunAuthData(linkedMapOf("memberId" to memberId, "certifyId" to certifyId))
            ?.httpResult(mView, mModel) { mView?.onSynchronousAliYunAuthDataSuccess() }
    }
}
