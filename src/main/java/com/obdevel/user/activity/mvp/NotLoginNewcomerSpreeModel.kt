/*
 * Supplies the model side of the newcomer spree contract by requesting the list without login from
 * the Retrofit API service.
 */
package com.obdevel.user.activity.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.NotLoginNewcomerSpreeBean
import io.reactivex.rxjava3.core.Observable

class NotLoginNewcomerSpreeModel : BaseModel(), NotLoginNewcomerSpreeContract.Model {

    override fun getNewcomerSpreeList(): Observable<HttpPageResult<NotLoginNewcomerSpreeBean>>? {
        // The safe calls make this return null, not an Observable, when retrofitFactory is null.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getNotLoginNewcomerSpree()
    }
}
