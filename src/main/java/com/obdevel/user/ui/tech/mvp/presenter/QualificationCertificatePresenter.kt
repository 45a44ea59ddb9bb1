/*
 * Presenter that loads a technician's photo list by id through QualificationCertificateModel and
 * passes the response data to the view.
 */
package com.obdevel.user.ui.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.tech.mvp.contract.QualificationCertificateContract
import com.obdevel.user.ui.tech.mvp.model.QualificationCertificateModel

class QualificationCertificatePresenter :
    BasePresenter<QualificationCertificateContract.View, QualificationCertificateModel>(),
    QualificationCertificateContract.Presenter {

    override fun createModel(): QualificationCertificateModel {
        return QualificationCertificateModel()
    }

    override fun httpGetPhoto(techId: Int) {
        // Only the model is checked here, so the request is sent even with no view attached, and
        // the mView?. call then does nothing.
        mModel?.run {
            getPhoto(techId)?.httpResult(mView, mModel) {
                mView?.onGetPhotoListSuccess(it.data)
            }
        }
    }
}
