/*
 * Wraps one local path as a multipart image part and posts it through ApiPublicService.uploadImage
 * with type "photo". The result is null when retrofitFactory is null or no service is obtained.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.FileUploadBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.UploadFileContract

import io.reactivex.rxjava3.core.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class UploadFileModel : BaseModel(), UploadFileContract.Model {

    /**
     * The part is named "file" and carries the local file name, so the server keeps its extension.
     */
    override fun uploadFile(path: String): Observable<HttpResult<FileUploadBean>>? {
        val file = File(path)
        val map = hashMapOf<String, RequestBody>("file\"; filename=\"${file.name}" to RequestBody.create(MediaType.parse("image/*"), file))
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.uploadImage(map, type = "photo")
    }
}
