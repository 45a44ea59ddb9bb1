package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.model.UploadFileModel

class UploadFilePresenter : BasePresenter<UploadFileContract.View, UploadFileModel>(), UploadFileContract.Presenter {

    override fun createModel(): UploadFileModel = UploadFileModel()

    /**
     * Uploads the files one by one, each after the previous one succeeded. The views show their own
     * loading, so none is shown here; a failure goes to showError and stops the rest.
     */
    override fun httpUpload(paths: List<String>) {
        upload(paths, 0)
    }

    private fun upload(paths: List<String>, index: Int) {
        if (index >= paths.size) return
        mModel?.uploadFile(paths[index])?.httpResult(mView, mModel, false) {
            val isOver = index == paths.size - 1
            mView?.onUploadSuccess(isOver, it.data?.path ?: "")
            if (!isOver) upload(paths, index + 1)
        }
    }
}
