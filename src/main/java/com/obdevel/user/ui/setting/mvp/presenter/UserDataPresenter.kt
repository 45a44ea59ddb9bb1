/*
 * Turns the profile form into one update request. memberId, nickName and photoPath are always
 * sent, and the LinkedHashMap keeps that insertion order.
 */
package com.obdevel.user.ui.setting.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.setting.mvp.contract.UserDataContract
import com.obdevel.user.ui.setting.mvp.model.UserDataModel

class UserDataPresenter : BasePresenter<UserDataContract.View, UserDataModel>(), UserDataContract.Presenter {

    override fun createModel(): UserDataModel = UserDataModel()

    /**
     * Sends the whole profile; the gender and birthday only once they are set.
     */
    override fun httpUpdateUserData() {
        val view = mView ?: return
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        // With no cached member, nothing is sent and no message is shown.
        if (memberId == -1) return
        val map = linkedMapOf<String, Any>(
            "memberId" to memberId,
            "nickName" to view.getNickName(),
            "photoPath" to view.getHeadImage()
        )
        // The -1 sentinel comes from the contract. Example: gender 2 is sent as "gender"=2, and -1
        // leaves the key out.
        if (view.getGender() != -1) map["gender"] = view.getGender()
        if (view.getBirth().isNotEmpty()) map["birth"] = view.getBirth()
        mModel?.updateUserInfo(map)?.httpResult(mView, mModel) { mView?.onUpdateUserDataSuccess() }
    }
}
