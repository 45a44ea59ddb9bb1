/*
 * Loads the logged-in user's profile and statistics through UserInfoModel and passes each result
 * to the view. Both requests stop early when getMemberId returns -1, meaning no logged-in user or
 * no memberId. A profile result is saved through UserInfoResultHelp before the view sees it.
 * Because useEventBus returns true, an UpdateUserInfoEventSuccess on the event bus triggers a
 * profile reload without a loading indicator.
 */
package com.obdevel.user.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.user.bus.UpdateUserInfoEventSuccess
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.model.UserInfoModel

import org.greenrobot.eventbus.Subscribe

class UserInfoPresenter: BasePresenter<UserInfoContract.View,UserInfoModel>(),UserInfoContract.Presenter {

    private fun getMemberId(): Int {
        // Gives -1 when there is no stored user or the user's memberId is null, and both requests
        // treat -1 as "do nothing".
        return LoginResultHelp.getUser()?.memberId?: -1
    }

    /**
     * 获取用户信息
     */
    override fun httpGetUserInfo(isShowLoading: Boolean) {
        if (getMemberId() == -1){
            return
        }
        mModel?.let {
            it.getUserInfo(getMemberId())?.let {observable ->
                observable.httpResult(mView,mModel,isShowLoading) {
                    // The profile is saved first, so anything the view reads during
                    // onGetUserInfoSuccess already sees the new data.
                    UserInfoResultHelp.saveResultUser(it.data)
                    mView?.onGetUserInfoSuccess(it.data)
                }
            }
        }
    }

    /**
     * 获取用户信息统计
     */
    override fun httpGetUserInfoStatistics() {
        if (getMemberId() == -1){
            return
        }
        mModel?.let {
            it.getUserInfoStatistics(getMemberId())?.let {observable ->
                observable.httpResult(mView,mModel) {
                    mView?.onGetUserInfoStatisticsSuccess(it.data)
                }
            }
        }
    }

    override fun createModel(): UserInfoModel {
        return UserInfoModel()
    }
    /**
     * 更新用户信息
     */
    @Subscribe
    fun eventUpdateUserInfo(update : UpdateUserInfoEventSuccess){
        // Passes false so this background refresh shows no loading indicator.
        httpGetUserInfo(false)
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
