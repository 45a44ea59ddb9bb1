/*
 * Handles logout and account logout for the settings screens. Both require a cached member id and
 * send it through the model. On success they run clearLoginState before calling the view, so the
 * next screen the view opens already sees a signed-out app.
 */
package com.obdevel.user.ui.setting.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.user.ui.setting.mvp.contract.SettingUserContract
import com.obdevel.user.ui.setting.mvp.model.SettingUserModel
import org.greenrobot.eventbus.EventBus

class SettingUserPresenter : BasePresenter<SettingUserContract.View, SettingUserModel>(), SettingUserContract.Presenter {

    /**
     * The "token" preference the login presenters write
     */
    private var mToken: String? by PreferenceUtils("token", "")

    override fun createModel(): SettingUserModel = SettingUserModel()

    override fun httpLogout() {
        val memberId = getMemberId()
        // With no member it returns silently. The confirm dialog is already dismissed by then.
        if (memberId == -1) {
            return
        }
        mModel?.logout(memberId)?.httpResult(mView, mModel) {
            clearLoginState()
            mView?.onLogoutSuccess()
        }
    }

    override fun httpAccountLogout() {
        val memberId = getMemberId()
        if (memberId == -1) {
            return
        }
        mModel?.accountLogout(memberId)?.httpResult(mView, mModel) {
            clearLoginState()
            mView?.onAccountLogoutSuccess()
        }
    }

    /**
     * The token and the cached member and user info go; the app is signed out.
     */
    private fun clearLoginState() {
        // Assigning through the PreferenceUtils delegate stores "" under the "token" preference.
        mToken = ""
        LoginResultHelp.saveResultUser(null)
        UserInfoResultHelp.saveResultUser(null)
        // Posted after both caches are cleared, so subscribers that read them find no user.
        EventBus.getDefault().post(MemberLoginStateEvent(true))
    }

    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
