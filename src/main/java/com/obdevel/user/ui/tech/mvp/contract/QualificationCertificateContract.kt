/*
 * Declares the MVP roles for loading a technician's certificate photos. The Presenter takes techId
 * as an argument instead of reading it from the View, calls the Model, and passes the possibly
 * null list to onGetPhotoListSuccess.
 */
package com.obdevel.user.ui.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.QualificationCertificateBean
import io.reactivex.rxjava3.core.Observable

interface QualificationCertificateContract{

    interface Model: BaseContract.Model{

        fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean>>?
    }

    interface View: BaseContract.View{

        /**
         * 证书列表成功
         */
        fun onGetPhotoListSuccess(list: List<QualificationCertificateBean>?)
    }

    interface Presenter: BaseContract.Presenter<View>{

        /**
         * 获取证书
         */
        fun httpGetPhoto(techId: Int)
    }

}
