/*
 * Declares the shopping cart contract. The presenter pulls the address, sku ids, single sku and
 * quantity from the view, pairs them with a member id, and calls the model's observable requests.
 * Each success is reported back through its own view callback.
 */
package com.obdevel.user.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.memberCartInfoBean
import io.reactivex.rxjava3.core.Observable

interface CarListContract {
    interface View : BaseContract.View {
        /**
         * 获取购物车列表成功
         */
        fun onGetCarListSuccess(list: List<memberCartInfoBean?>?)

        fun onChangeCartQuantitySuccess()

        fun onDelCartProjectSuccess()

        /**
         * The presenter reads these getters when a request is sent, not through arguments. The
         * view must therefore hold current values before each presenter call.
         */
        fun getAddressId(): Int

        fun getSkuIds(): String
        fun getSkuId(): Int
        fun getQuantity(): Int
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCarList()
        fun httpChageCarQuantity()
        fun httpDelCartProject()
    }

    interface Model : BaseContract.Model {
        fun getCarList(memberId: Int, addrId: Int): Observable<HttpResult<List<memberCartInfoBean?>?>>?
        fun chageCarQuantity(memberId: Int, skuId: Int, quantity: Int): Observable<HttpResult<Any?>>?
        fun delCartProject(memberId: Int, skuIds: String): Observable<HttpResult<Any?>>?
    }
}
