/*
 * Posts the profile map from UserDataPresenter unchanged to ApiUserService.updateUserInfo. It
 * returns null when the factory or service is missing.
 */
package com.obdevel.user.ui.setting.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.setting.mvp.contract.UserDataContract
import io.reactivex.rxjava3.core.Observable

class UserDataModel : BaseModel(), UserDataContract.Model {

    override fun updateUserInfo(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.updateUserInfo(map)
}
