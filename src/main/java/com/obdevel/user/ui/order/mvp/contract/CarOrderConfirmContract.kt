/*
 * Defines the MVP contract for confirming a cart order. The View supplies the request values as
 * read-only properties and receives results through two callbacks, the Presenter exposes one call
 * without arguments per request, and the Model takes explicit parameters and returns RxJava
 * observables. Rendering a preview and creating the order are separate requests with different
 * result wrappers.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpCarResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ConfirmRenderCarOrderBean
import com.obdevel.user.api.carSkuListBean
import io.reactivex.rxjava3.core.Observable

interface CarOrderConfirmContract {

    interface Model : BaseContract.Model {

        /**
         * The nullable return lets an implementation report that it built no request.
         */
        fun renderOrder(memberId: Int, skuIdList: List<Int>, skuQuantityList: List<Int>, addressId: Int):
                Observable<HttpResult<ConfirmRenderCarOrderBean>>?

        fun creatOrder(
            memberId: Int,
            addressId: Int,
            cartCouponId: Int,
            cartOrderFee: Int,
            cartPayFee: Int,
            shopId: Int,
            remark: String?,
            cartCouponFee: Int,
            skuList: List<carSkuListBean>
        ): Observable<HttpCarResult<ConfirmOrderCreateSuccessBean>>?
    }


    interface View : BaseContract.View {
        val skuIdList: List<Int>
        val skuQuantityList: List<Int>
        val addressId: Int
        val cartCouponId:Int
        val cartOrderFee:Int
        val cartPayFee:Int
        val shopId:Int
        val remark:String
        val cartCouponFee:Int
        val skuList: List<carSkuListBean>

        fun onGetRenderOrderSuccess(bean: ConfirmRenderCarOrderBean?)
        /**
         * Takes a nullable list of ConfirmOrderCreateSuccessBean plus a separate pickNo, where
         * onGetRenderOrderSuccess takes one bean.
         */
        fun onGetCreatOrderSuccess(list: List<ConfirmOrderCreateSuccessBean>?,pickNo : String?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpRenderOrder()
        fun httpCreatOrder()

    }
}
