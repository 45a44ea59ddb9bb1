/*
 * Presenter for a technician's evaluations: it fetches summary counts and a paged list through
 * EvaluateListModel and passes both results to the view. Each request runs only while view and
 * model are both attached, and reads its ids, filters and page number from getters on those
 * receivers.
 */
package com.obdevel.user.ui.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.tech.mvp.contract.EvaluateListContract
import com.obdevel.user.ui.tech.mvp.model.EvaluateListModel

class EvaluateListPresenter : BasePresenter<EvaluateListContract.View, EvaluateListModel>(),
    EvaluateListContract.Presenter {

    override fun createModel(): EvaluateListModel {
        return EvaluateListModel()
    }

    override fun httpGetEvaluateStatistical() {
        mView?.run {
            mModel?.run {
                // The block given to httpResult receives the response as it; a null data object or
                // field becomes 0, so the view always gets five ints.
                getEvaluateStatistical(getProjectId(), getTechId(), getShopId())?.httpResult(mView, mModel) {
                    val total = it.data?.total ?: 0
                    val hasPicNum = it.data?.hasPicNum ?: 0

                    val goodNum = it.data?.goodNum ?: 0
                    val middleNum = it.data?.middleNum ?: 0
                    val badNum = it.data?.badNum ?: 0
                    mView?.onGetEvaluateStatisticalSuccess(total, hasPicNum, goodNum, middleNum, badNum)
                }
            }

        }
    }

    override fun httpGetEvaluateList(pageSize: Int) {
        mView?.run {

            mModel?.run {
                getEvaluateList(
                    getProjectId(), getTechId(), getShopId(), getHasPic(), getScore(), pageSize, getPn()
                )?.httpResult(mView, mModel) {
                    // A missing total is sent as -1 here rather than 0, so the view can tell an
                    // absent total from an empty one.
                    mView?.onGetEvaluateListSuccess(it.data, it.total ?: -1)
                }
            }
        }
    }
}
