/*
 * Fetches a technician's qualification certificate photos by passing techId straight to
 * ApiUserService through the base model's Retrofit factory. The result is null instead of an
 * Observable when the factory or the service is null.
 */
package com.obdevel.user.ui.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.QualificationCertificateBean
import com.obdevel.user.ui.tech.mvp.contract.QualificationCertificateContract
import io.reactivex.rxjava3.core.Observable

class QualificationCertificateModel: BaseModel(), QualificationCertificateContract.Model{

    override fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getQualificationCertificatePhotoList(techId)
    }

}
