/*
 * Declares the MVP contract for asking the server whether the current user has an open VIP
 * membership; the view receives the Int reply as a Boolean.
 */
package com.obdevel.user.ui.vip.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface VipCheckOpenContract {

    interface Model:BaseContract.Model{
        fun vipCheckOpen(): Observable<HttpResult<Int>>?
    }

    interface View: BaseContract.View{
        /**
         * @param isOpen «true:开通了会员»
         */
        fun onVipCheckOpenSuccess(isOpen:Boolean)
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpVipCheckOpen()
    }
}
