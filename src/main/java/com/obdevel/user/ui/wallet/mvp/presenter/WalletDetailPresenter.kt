/*
 * Loads the member's wallet records and income figures. Each request method reads the member id
 * and, for most calls, the time range and page number from the view. It then makes one model query
 * and passes the response data to the matching view callback. Every request method returns early
 * when no user is logged in.
 */
package com.obdevel.user.ui.wallet.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.wallet.mvp.contract.WalletDetailContract
import com.obdevel.user.ui.wallet.mvp.model.WalletDetailModel

class WalletDetailPresenter : BasePresenter<WalletDetailContract.View, WalletDetailModel>(), WalletDetailContract.Presenter {

    //消费明细 余额明细
    override fun httpGetWalletInfoList() {
        if (getMemberId() == -1) return

        mView?.run {
            mModel?.getWalletInfoList(getMemberId(), getStartTime(), getEndTime(), getPn())?.httpResult(mView, mModel) {
                // A missing total reaches the view as -1, not null.
                mView?.onGetWalletInfoListSuccess(it.data, it.total ?: -1)
            }
        }

    }

    //  充值明细
    override fun httpGetBalanceInfoList() {
        if (getMemberId() == -1) return

        mView?.run {
            mModel?.getBalanceInfoList(getMemberId(), getStartTime(), getEndTime(), getPn())?.httpResult(mView, mModel) {
                mView?.onGetBalanceInfoListSuccess(it.data, it.total ?: -1)
            }
        }
    }

    //站长收益记录 分页
    override fun httpGetSiteBalanceInfoList() {
        if (getMemberId() == -1) return

        mView?.run {
            mModel?.getSiteBalanceInfoList(getMemberId(), getStartTime(), getEndTime(), getPn())?.httpResult(mView, mModel) {
                // Both a missing total and a missing summary reach the view as -1.
                mView?.onGetSiteBalanceInfoListSuccess(it.data, it.total ?: -1, it.summary?:-1)
            }
        }
    }

    //  总预计收益
    override fun httpGetCalculatedIncome() {
        if (getMemberId() == -1) return

        mView?.run {
            // Only the member id is sent here, with no time range or page.
            mModel?.getCalculatedIncome(getMemberId())?.httpResult(mView, mModel) {
                mView?.onGetCalculatedIncomeSuccess(it.data)

            }
        }

    }

    //订单收益明细
    override  fun httpGetMemberOrderIncome() {
        if (getMemberId() == -1) return
        mView?.run {
            mModel?.getMemberOrderIncome(getMemberId(), getStartTime(), getEndTime(), getPn())?.httpResult(mView, mModel) {
                // Unlike the list calls above, only the data is forwarded, with no total.
                mView?.onGetMemberOrderIncomeSuccess(it.data)

            }
        }
    }

    //统计级别订单收益
    override fun httpGetLevelOrderIncomeCount() {
        if (getMemberId() == -1) return
        mView?.run {
            // Takes the same range and page arguments as the order income call above.
            mModel?.getLevelOrderIncomeCount(getMemberId(), getStartTime(), getEndTime(), getPn())?.httpResult(mView, mModel) {
                mView?.onGetLevelOrderIncomeCountSuccess(it.data)

            }
        }
    }


    //已提现记录
    override fun httpGetWithdrawRecordList() {
        if (getMemberId() == -1) return

        mView?.run {
            // Withdrawal records are paged by page number alone, with no time range.
            mModel?.getWithdrawRecordList(getMemberId(),  getPn())?.httpResult(mView, mModel) {
                mView?.onGetWithdrawRecordListSuccess(it.data, it.total ?: -1)
            }
        }

    }


    override fun createModel() = WalletDetailModel()

    /**
     * The value -1 marks no logged-in user, and each request method checks it before reading the
     * view.
     */
    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1
}
