/*
 * Supplies the follow and cancel-follow requests for a member and business pair, using the
 * ApiUserService obtained from the base model's retrofit factory.
 */
package com.obdevel.user.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.mvp.contract.FollowContract
import io.reactivex.rxjava3.core.Observable

class FollowModel : BaseModel(), FollowContract.Model {
    override fun follow(memberId: Int, businessId: Int): Observable<HttpResult<Any?>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.follow(memberId, businessId)
    }

    /**
     * Uses the same null-safe chain as follow, so a null result makes the presenter skip the
     * request entirely.
     */
    override fun followCancel(memberId: Int, businessId: Int): Observable<HttpResult<Any?>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.followCancel(memberId, businessId)
    }

}
