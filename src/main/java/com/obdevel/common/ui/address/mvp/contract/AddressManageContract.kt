/*
 * MVP contract for the address list. The presenter loads and deletes through the Model's Rx
 * observables and reports back to the View, which also supplies the factory and technician ids
 * used when loading. Model methods return nullable observables, so a null result must be handled.
 */
package com.obdevel.common.ui.address.mvp.contract

import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddressManageContract {
    interface Model : BaseContract.Model {
        /**
         * The query parameters go in as a map of name to Int, with insertion order kept.
         */
        fun getAddressManageList(map: LinkedHashMap<String, Int>): Observable<HttpResult<List<AddressManageListBean>>>?

        fun deleteAddress(memberId: Int, addrId: Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun onGetAddressManageList(list: List<AddressManageListBean>?)
        fun onDeleteAddressSuccess()

        /** -1 = no factory: the list is not checked against one. */
        fun getFactoryId(): Int

        /** -1 = no technician: the list is not checked against one. */
        fun getTechId(): Int
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetAddressManageList()

        fun httpDeleteAddress(addrId: Int)
    }
}
