/*
 * Declares the wallet top-up MVP contract. The view supplies the order fee, discount fee and pay
 * method, and receives either a WeChat pay bean or an Alipay string. The model turns those values
 * into WeChat or Alipay top-up requests.
 */
package com.obdevel.user.ui.wallet.mvp.contract

import com.obdevel.baselib.api.TopUpWxPayBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface MyWalletUserContract {

    interface View : BaseContract.View {

        fun onWeChatTopUpSuccess(bean: TopUpWxPayBean?);
        fun onAliPayTopUpSuccess(data: String?);

        val orderFee:Int
        //订单金额

        val discountFee:Int
        //优惠卷金额

        val payMethod:Int

    }

    interface Model : BaseContract.Model {

        //微信充值
        fun weChatTopUpMoney(memberId: Int, orderFee: Int, discountFee: Int,payMethod: Int): Observable<HttpResult<TopUpWxPayBean>>?

        //支付宝充值
        fun aliPayTopUpMoney(memberId: Int, orderFee: Int, discountFee: Int,payMethod: Int): Observable<HttpResult<String>>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpTopUpMoney()
    }
}
