/*
 * Validates the address form and then saves the address through AddAddressModel. An address id of
 * -1 creates a new address and any other id updates that one. httpUpdateAddress reads the
 * logged-in member, runs isAdd, builds one request map from the view's values and reports success
 * through onNewAddressSuccess or onUpdateAddressSuccess.
 */
package com.obdevel.common.ui.address.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.ui.address.mvp.contract.AddAddressContract
import com.obdevel.common.ui.address.mvp.model.AddAddressModel

class AddAddressPresenter : BasePresenter<AddAddressContract.View, AddAddressModel>(), AddAddressContract.Presenter {

    override fun createModel(): AddAddressModel = AddAddressModel()

    /**
     * Checks name, phone and detail address in that order and returns the message of the first
     * failing check, or an empty string when all pass; an empty name with a bad phone gives only
     * the name message.
     */
    override fun isAdd(view: AddAddressContract.View): String = when {
        view.getName().isEmpty() -> "请输入联系人姓名"
        // matches needs the whole string to be 1 followed by ten digits, so 13812345678 passes
        // while 1381234567 or +8613812345678 fails.
        !view.getPhone().matches(Regex("1\\d{10}")) -> "请输入正确的手机号"
        view.getDetailsAddress().isEmpty() -> "请输入详细地址"
        else -> ""
    }

    override fun httpUpdateAddress() {
        val view = mView ?: return
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        // Without a logged-in member the call ends here, before validation, so the view gets no
        // warning.
        if (memberId == -1) return
        val warn = isAdd(view)
        if (warn.isNotEmpty()) {
            view.warn(warn)
            return
        }
        val map = linkedMapOf<String, Any>(
            "memberId" to memberId,
            "realName" to view.getName(),
            "phone" to view.getPhone(),
            "provinceId" to view.getProvinceId(),
            "provinceName" to view.getProvinceName(),
            "cityId" to view.getCityId(),
            "cityName" to view.getCityName(),
            "districtId" to view.getDistrictId(),
            "districtName" to view.getDistrictName(),
            "streetId" to view.getStreetId(),
            "streetName" to view.getStreetName(),
            "addrDetail" to view.getDetailsAddress(),
            "lon" to view.getLon(),
            "lat" to view.getLat(),
            "defaultAddr" to view.getDefaultAddress()
        )
        // addrId is added only for an update, as the last entry of the ordered map.
        if (view.getAddressId() == -1) {
            mModel?.addAddress(map)?.httpResult(mView, mModel) { mView?.onNewAddressSuccess() }
        } else {
            map["addrId"] = view.getAddressId()
            mModel?.updateAddress(map)?.httpResult(mView, mModel) { mView?.onUpdateAddressSuccess() }
        }
    }
}
