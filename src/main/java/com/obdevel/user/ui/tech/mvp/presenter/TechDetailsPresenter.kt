/*
 * Presenter that loads one technician's details, sending the logged-in member id with the
 * location, technician and shop ids read from the attached receivers.
 */
package com.obdevel.user.ui.tech.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.tech.mvp.contract.TechDetailsContract
import com.obdevel.user.ui.tech.mvp.model.TechDetailsModel

class TechDetailsPresenter : BasePresenter<TechDetailsContract.View, TechDetailsModel>(),
    TechDetailsContract.Presenter {

    override fun createModel(): TechDetailsModel {
        return TechDetailsModel()
    }

    override fun httpGetTechDetails(isLoading: Boolean) {
        mView?.run {
            mModel?.run {
                // isLoading is passed on to httpResult unchanged, unlike the other presenters,
                // which call it without this argument.
                getTechDetails(getMemberId(), getLat(), getLon(), getTechId(), getShopId())?.httpResult(mView, mModel, isLoading) {
                    mView?.onGetTechnicianDetailsSuccess(it.data)
                }
            }
        }
    }

    /**
     * Yields -1 when there is no logged-in user or no memberId, so the request is still sent
     * without a member.
     */
    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }
}
