/*
 * Sends the card-binding and bank-list requests for the logged-in member, and does nothing when no
 * user is stored. A successful bind first posts UpdateBankCardEventSuccess, which makes
 * BankCardManagerAct reload, and then tells the view. The bank list is sorted before it reaches
 * the view.
 */
package com.obdevel.user.bank.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.bank.mvp.contract.AddBankCardContract
import com.obdevel.user.bank.mvp.model.AddBankCardModel
import com.obdevel.user.bus.UpdateBankCardEventSuccess
import org.greenrobot.eventbus.EventBus

class AddBankCardPresenter : BasePresenter<AddBankCardContract.View, AddBankCardModel>(), AddBankCardContract.Presenter {

    override fun httpAddBankCard(realName: String, cardNo: String, bankName: String, bankCode: String, bankIcon: String, bankAddr: String) {
        val memberId = LoginResultHelp.getUser()?.memberId ?: return
        val map = linkedMapOf(
            "memberId" to memberId.toString(), "realName" to realName, "cardNo" to cardNo.replace(" ", ""),
            "bankName" to bankName, "bankCode" to bankCode, "bankIcon" to bankIcon, "bankAddr" to bankAddr
        )
        mModel?.addBankCard(map)?.httpResult(mView, mModel) {
            EventBus.getDefault().post(UpdateBankCardEventSuccess())
            mView?.onAddBankCardSuccess()
        }
    }

    // banks sorted by the first letter of their name, as the list's letter headers need
    override fun httpGetBankList() {
        val memberId = LoginResultHelp.getUser()?.memberId ?: return
        mModel?.getBankList(memberId)?.httpResult(mView, mModel) {
            // A null firstLetter sorts as an empty string, ahead of every letter; null data passes
            // null to the view.
            mView?.onGetBankListSuccess(it.data?.sortedBy { b -> b.firstLetter ?: "" }?.toMutableList())
        }
    }

    override fun createModel() = AddBankCardModel()
}
