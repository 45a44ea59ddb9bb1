/*
 * Contract for saving the profile. The view supplies nickname, avatar path, gender and birthday,
 * the presenter packs them into a map, and the model posts the map unchanged.
 */
package com.obdevel.user.ui.setting.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface UserDataContract {
    interface Model : BaseContract.Model {
        fun updateUserInfo(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun getNickName(): String

        /** The avatar's uploaded path. */
        fun getHeadImage(): String

        /** -1 = not set, 1 = 男, 2 = 女. */
        fun getGender(): Int

        /** yyyyMMdd, "" = not set. */
        fun getBirth(): String

        /**
         * Called back after the update request succeeds.
         */
        fun onUpdateUserDataSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpUpdateUserData()
    }
}
