/*
 * Builds query-parameter maps for the evaluation list and statistics requests and forwards them to
 * ApiUserService through the base model's Retrofit factory. Both methods treat -1 as "no filter".
 * Both return null when the factory or the service is null.
 */
package com.obdevel.user.ui.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.ProjectComment
import com.obdevel.user.api.TechEvaluateStatisticsBean
import com.obdevel.user.ui.tech.mvp.contract.EvaluateListContract
import io.reactivex.rxjava3.core.Observable

class EvaluateListModel: BaseModel(), EvaluateListContract.Model {

    override fun getEvaluateList(projectId: Int, techId: Int, shopId: Int, hasPic: Int, score: Int, ps: Int, pn: Int): Observable<HttpPageResult<ProjectComment>>? {
        // LinkedHashMap keeps keys in insertion order. For projectId=-1, techId=7, shopId=-1,
        // hasPic=1, score=-1, ps=20 and pn=1, the map is {techId=7, hasPic=1, ps=20, pn=1}.
        return LinkedHashMap<String, Int>().apply {
            if (projectId != -1) put("projectId", projectId)
            if (techId != -1) put("techId", techId)
            if (shopId != -1) put("shopId", shopId)
            if (hasPic != -1) put("hasPic", hasPic)
            if (score != -1) put("score", score)
            // Paging values skip the -1 check, so they go out even when they are -1.
            put("ps", ps)
            put("pn", pn)
        }.let {
            getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getEvaluateList(it)

        }
    }

    override fun getEvaluateStatistical(projectId: Int, techId: Int, shopId: Int): Observable<HttpResult<TechEvaluateStatisticsBean>>? {
        return LinkedHashMap<String, Int>().apply {
            if (projectId != -1) put("projectId", projectId)
            if (techId != -1) put("techId", techId)
            if (shopId != -1) put("shopId", shopId)
        }.let {
            getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getEvaluateStatistical(it)

        }
    }
}
