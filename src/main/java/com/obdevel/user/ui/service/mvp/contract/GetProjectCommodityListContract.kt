/*
 * Declares the roles for loading a project's commodity list: the presenter reads projectId and
 * shopId from the view, the model returns a paged Observable, and the list and total come back
 * through onGetProjectCommodityListSuccess.
 */
package com.obdevel.user.ui.service.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ProjectCommodityBean
import io.reactivex.rxjava3.core.Observable

interface GetProjectCommodityListContract {
    interface View:BaseContract.View{
        fun onGetProjectCommodityListSuccess(list:List<ProjectCommodityBean>?,total:Int)
        val projectId:Int
        val shopId:Int
    }
    interface Presenter:BaseContract.Presenter<View>{
        fun httpGetProjectCommodityList()
    }

    interface Model: BaseContract.Model{
        fun getProjectCommodityList(memberId:Int,shopId:Int,projectId:Int,pn:Int): Observable<HttpPageResult<ProjectCommodityBean>>?
    }
}
