package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.AliYunAuthCertifyIdBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AliYunAuthContract {
    interface Model : BaseContract.Model {
        fun getAliYunAuthCertifyId(map: LinkedHashMap<String, Any>): Observable<HttpResult<AliYunAuthCertifyIdBean>>?

        fun synchronousAliYunAuthData(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        /** The certify id to start the face verification with. */
        fun onGetAliYunAuthCertifyIdSuccess(bean: AliYunAuthCertifyIdBean?)

        /** The server took the passed verification: the member is real-name verified. */
        fun onSynchronousAliYunAuthDataSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /** @param metaInfo the device details of IdentityPlatform.getMetaInfo */
        fun httpGetAliYunAuthCertifyId(metaInfo: String)

        fun httpSynchronousAliYunAuthData(certifyId: String)
    }
}
