package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.FileUploadBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface UploadFileContract {
    interface Model : BaseContract.Model {
        /**
         * Sends one local file to /fileUpload as a "photo".
         */
        fun uploadFile(path: String): Observable<HttpResult<FileUploadBean>>?
    }

    interface View : BaseContract.View {
        /**
         * Called once per uploaded file with the server's path; isOver is true for the last one.
         */
        fun onUploadSuccess(isOver: Boolean, httpPath: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpUpload(paths: List<String>)
    }
}
