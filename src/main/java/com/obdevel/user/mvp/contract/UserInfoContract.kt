/*
 * Declares the contract for loading one member's profile and its statistics as two separate
 * requests, each with its own view callback.
 */
package com.obdevel.user.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.UserInfoBean
import com.obdevel.user.api.UserInfoStatisticsBean
import io.reactivex.rxjava3.core.Observable

interface UserInfoContract {
    interface View : BaseContract.View {
        /**
         * 获取数据
         */
        fun onGetUserInfoSuccess(bean: UserInfoBean?)

        fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 发起请求
         */
        fun httpGetUserInfo(isShowLoading: Boolean = true)

        fun httpGetUserInfoStatistics()
    }

    interface Model : BaseContract.Model {
        fun getUserInfo(memberId: Int): Observable<HttpResult<UserInfoBean>>?
        fun getUserInfoStatistics(memberId: Int): Observable<HttpResult<UserInfoStatisticsBean?>>?
    }
}
