/*
 * Loads and deletes the logged-in member's bank cards. getMemberId returns -1 when no user is
 * stored, and that value stops either request. A delete success posts UpdateBankCardEventSuccess
 * before notifying the view, and that event is what makes the list reload.
 */
package com.obdevel.user.bank.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.bank.mvp.contract.BankCardManagerContract
import com.obdevel.user.bank.mvp.model.BankCardManagerModel
import com.obdevel.user.bus.UpdateBankCardEventSuccess
import org.greenrobot.eventbus.EventBus

class BankCardManagerPresenter : BasePresenter<BankCardManagerContract.View, BankCardManagerModel>(), BankCardManagerContract.Presenter {

    override fun httpGetBankCardManagerList() {
        if (getMemberId() == -1) return
        mModel?.getBankCardList(getMemberId())?.httpResult(mView, mModel) {
            mView?.onGetBankCardManagerList(it.data?.toMutableList())
        }
    }

    override fun httpDeleteBankCard(bankCardId: Int) {
        if (getMemberId() == -1) return
        mModel?.deleteBankCard(getMemberId(), bankCardId)?.httpResult(mView, mModel) {
            EventBus.getDefault().post(UpdateBankCardEventSuccess())
            mView?.onDeleteBankCardSuccess()
        }
    }

    override fun createModel() = BankCardManagerModel()

    /**
     * Re-reads the stored user on each call rather than caching the id.
     */
    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1
}
