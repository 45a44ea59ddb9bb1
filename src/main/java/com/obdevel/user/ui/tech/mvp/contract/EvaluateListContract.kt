/*
 * Declares the MVP roles for a paged evaluation list and its statistics. The Presenter reads
 * filters and the page number from the View and passes them to the Model, which returns nullable
 * RxJava Observables. Results go back through the View's two success callbacks.
 */
package com.obdevel.user.ui.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ProjectComment
import com.obdevel.user.api.TechEvaluateStatisticsBean
import io.reactivex.rxjava3.core.Observable

interface EvaluateListContract {

    interface Model: BaseContract.Model{

        /**
         * ps and pn are always sent. The Model leaves out any of the first five filters whose
         * value is -1.
         */
        fun getEvaluateList(projectId: Int, techId: Int, shopId: Int, hasPic: Int, score: Int, ps: Int, pn: Int): Observable<HttpPageResult<ProjectComment>>?

        fun getEvaluateStatistical(projectId: Int, techId: Int, shopId: Int): Observable<HttpResult<TechEvaluateStatisticsBean>>?

    }

    interface View: BaseContract.View{

        fun getProjectId(): Int

        fun getTechId(): Int

        fun getShopId(): Int

        fun getHasPic(): Int

        fun getScore(): Int

        fun getPn(): Int

        /**
         * 获取评论列表
         */
        fun onGetEvaluateListSuccess(list: MutableList<ProjectComment>?, total: Int)

        /**
         * 获取评价统计
         */
        fun onGetEvaluateStatisticalSuccess(total: Int, hasPicNum: Int, goodNum: Int, middleNum: Int, badNum: Int)

    }

    interface Presenter: BaseContract.Presenter<View>{

        /**
         * pageSize 展示数量
         */
        fun httpGetEvaluateList(pageSize: Int = 20)

        /**
         * 获取评论统计
         */
        fun httpGetEvaluateStatistical()
    }

}
