package com.obdevel.common.ui.address.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddAddressContract {
    interface Model : BaseContract.Model {
        fun addAddress(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>?

        fun updateAddress(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun getName(): String
        fun getPhone(): String
        fun getDetailsAddress(): String

        /** 1 = default address, 0 = not. */
        fun getDefaultAddress(): Int

        /** -1 = a new address. */
        fun getAddressId(): Int
        fun getProvinceId(): String
        fun getProvinceName(): String
        fun getCityId(): String
        fun getCityName(): String
        fun getDistrictId(): String
        fun getDistrictName(): String
        fun getStreetId(): String
        fun getStreetName(): String
        fun getLon(): Double
        fun getLat(): Double

        /** Shows a validation message. */
        fun warn(msg: String)
        fun onNewAddressSuccess()
        fun onUpdateAddressSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /** Adds when the address id is -1, else updates; a field that fails validation is warned and nothing is sent. */
        fun httpUpdateAddress()

        /** The validation message of the view's fields, "" when they can be saved. */
        fun isAdd(view: View): String
    }
}
