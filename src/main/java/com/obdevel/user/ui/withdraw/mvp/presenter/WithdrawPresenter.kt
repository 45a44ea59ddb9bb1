/*
 * Gathers the withdrawal form from the view, hashes the pay password and posts everything through
 * WithdrawModel. The view is called back only on success, through the shared httpResult handling.
 */
package com.obdevel.user.ui.withdraw.mvp.presenter

import com.blankj.utilcode.util.AppUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.utils.PayPasswordUtils
import com.obdevel.user.ui.withdraw.mvp.contract.WithdrawContact
import com.obdevel.user.ui.withdraw.mvp.model.WithdrawModel

class WithdrawPresenter : BasePresenter<WithdrawContact.View, WithdrawModel>(), WithdrawContact.Presenter {

    // 提现: the server checks the amount, the withdrawable balance and the pay password
    override fun httpWithdraw() {
        // With no signed-in member, or no attached view, no request is made and the view hears
        // nothing.
        val memberId = LoginResultHelp.getUser()?.memberId ?: return
        val view = mView ?: return
        mModel?.withdraw(
            memberId, view.getOrderFee(), view.getBalanceFee(), view.getBrokerFee(), view.getRealName(), view.getBankName(),
            view.getBankAddr(), view.getCardNo(), PayPasswordUtils.convertMD5(view.getPayPassword()), AppUtils.getAppVersionName() ?: ""
        )?.httpResult(mView, mModel) {
            // mView is read again here because the answer arrives later, and by then the view may
            // have been detached.
            mView?.onWithdrawSuccess()
        }
    }

    override fun createModel() = WithdrawModel()
}
