/*
 * Sends the two sign-out requests to the public service. Each returns null when the factory or
 * service is missing, so no request is made.
 */
package com.obdevel.user.ui.setting.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.ui.setting.mvp.contract.SettingUserContract
import io.reactivex.rxjava3.core.Observable

class SettingUserModel : BaseModel(), SettingUserContract.Model {

    /**
     * Logout sends memberId inside a map, while accountLogout passes it as a plain argument.
     */
    override fun logout(memberId: Int): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.logout(linkedMapOf<String, Any>("memberId" to memberId))

    override fun accountLogout(memberId: Int): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.accountLogout(memberId)
}
