/*
 * Builds the query map for the project commodity request and passes it to the ApiUserService
 * obtained from retrofitFactory. If the factory is null, the safe-call chain returns null instead
 * of an Observable.
 */
package com.obdevel.user.ui.service.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.ProjectCommodityBean
import com.obdevel.user.ui.service.mvp.contract.GetProjectCommodityListContract
import io.reactivex.rxjava3.core.Observable

class GetProjectCommodityListModel:BaseModel(),GetProjectCommodityListContract.Model {
    override fun getProjectCommodityList(
        memberId: Int,
        shopId: Int,
        projectId: Int,
        pn: Int
    ): Observable<HttpPageResult<ProjectCommodityBean>>? {
        val params = linkedMapOf<String,Any>()
        // -1 means no logged-in member
        if (memberId!=-1){
            params["memberId"]=memberId
        }
        params["shopId"]=shopId
        params["projectId"]=projectId
        params["pn"]=pn
        // ps is fixed at 200 on every call, while pn comes from the caller; the presenter always
        // passes 1.
        params["ps"]=200
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getProjectCommodityList(params)
    }
}
