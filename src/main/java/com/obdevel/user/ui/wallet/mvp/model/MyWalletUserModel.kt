/*
 * Implements the top-up model by obtaining ApiUserService from the inherited retrofitFactory. It
 * passes the member id, order fee, discount fee and pay method unchanged to the WeChat or Alipay
 * endpoint.
 */
package com.obdevel.user.ui.wallet.mvp.model

import com.obdevel.baselib.api.TopUpWxPayBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.wallet.mvp.contract.MyWalletUserContract
import io.reactivex.rxjava3.core.Observable

class MyWalletUserModel:BaseModel(),MyWalletUserContract.Model {
    override fun weChatTopUpMoney(memberId: Int, orderFee: Int,discountFee: Int,payMethod:Int): Observable<HttpResult<TopUpWxPayBean>>? {

        // The ?. chain returns null when retrofitFactory or the obtained service is null.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.weChatTopUpMoney(memberId,orderFee,discountFee,payMethod)
    }

    override fun aliPayTopUpMoney(memberId: Int, orderFee: Int, discountFee: Int,payMethod:Int): Observable<HttpResult<String>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.aliPayTopUpMoney(memberId,orderFee,discountFee,payMethod)
    }
}
