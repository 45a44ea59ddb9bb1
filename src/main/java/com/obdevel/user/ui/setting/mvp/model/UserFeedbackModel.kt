/*
 * Posts the feedback map from UserFeedbackPresenter unchanged to ApiUserService.submitFeedback. It
 * returns null when the factory or service is missing.
 */
package com.obdevel.user.ui.setting.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.setting.mvp.contract.UserFeedbackContract
import io.reactivex.rxjava3.core.Observable

class UserFeedbackModel : BaseModel(), UserFeedbackContract.Model {

    override fun submitFeedback(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.submitFeedback(map)
}
