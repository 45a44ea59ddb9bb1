/*
 * Validates and sends feedback. It needs a cached member and non-empty content, builds a map of
 * memberId and content plus photoPath when one is given, and calls the view back on success.
 */
package com.obdevel.user.ui.setting.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.setting.mvp.contract.UserFeedbackContract
import com.obdevel.user.ui.setting.mvp.model.UserFeedbackModel

class UserFeedbackPresenter : BasePresenter<UserFeedbackContract.View, UserFeedbackModel>(), UserFeedbackContract.Presenter {

    override fun createModel(): UserFeedbackModel = UserFeedbackModel()

    override fun httpSubmitFeedback() {
        val view = mView ?: return
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        // With no cached member it returns silently.
        if (memberId == -1) {
            return
        }
        if (view.getContent().isEmpty()) {
            // Nothing is sent until the content is non-empty.
            mView?.showError("请输入反馈内容")
            return
        }
        val map = linkedMapOf<String, Any>("memberId" to memberId, "content" to view.getContent())
        // An empty path string leaves the photoPath key out.
        if (view.getPhotoPath().isNotEmpty()) {
            map["photoPath"] = view.getPhotoPath()
        }
        mModel?.submitFeedback(map)?.httpResult(mView, mModel) {
            mView?.onSubmitFeedbackSuccess()
        }
    }
}
