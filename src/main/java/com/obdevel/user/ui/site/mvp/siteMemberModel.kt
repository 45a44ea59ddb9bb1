/*
 * Builds the query for one page of site members and sends it through the user API service obtained
 * from the Retrofit factory.
 */
package com.obdevel.user.ui.site.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.SiteMemberListBean

import io.reactivex.rxjava3.core.Observable

class siteMemberModel: BaseModel(), siteMemberContract.Model {
    override fun getSiteMemberList(
        memberId: Int,
        isLeader: Int,
        pn: Int
    ): Observable<HttpPageResult<SiteMemberListBean>>? {
        // Ordered map of request parameters; the page size is fixed at 20 per request, and the
        // leader flag is sent under the key isLeader.
        val map = linkedMapOf<String, Any>()
        map["memberId"] = memberId
        map["isLeader"] = isLeader
        map["pn"] = pn
        map["ps"] = 20
        // Yields null when the factory or the service is null.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getSubMemberList(map)
    }
}
