package com.obdevel.user.ui.order

import android.app.Activity
import com.obdevel.app.member.post
import com.obdevel.app.member.register
import com.obdevel.baselib.manage.ActivityManage
import org.robolectric.Robolectric
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.UserInfoResultHelp
import stubserver.StubServer

/** Sets up a signed-in member with an address on the stand-in, as the sign-in and address screens would. */
object OrderTestHelp {
    /** Registers [phone], stores the member in the app and gives it an address; returns the memberId. */
    fun signIn(server: StubServer, phone: String = "13800001234"): Int {
        server.register(phone)
        val id = server.memberId(phone)
        server.post("/address/add", "memberId" to id, "realName" to "张三", "phone" to phone, "provinceId" to "50", "provinceName" to "重庆市",
            "cityId" to "5001", "cityName" to "重庆市", "districtId" to "500112", "districtName" to "渝北区", "streetId" to "50011201",
            "streetName" to "龙溪街道", "addrDetail" to "1号", "lon" to 106.51, "lat" to 29.6, "defaultAddr" to 1)
        // the app's preferences are reached through the current activity
        ActivityManage.instance.setCurrentActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        LoginResultHelp.saveResultUser(GsonUtils.stringToJson("{\"memberId\":$id,\"phone\":\"$phone\"}", LoginResultBean.Member::class.java))
        UserInfoResultHelp.saveResultUser(GsonUtils.stringToJson("{\"memberId\":$id,\"identifyState\":1,\"setPayPasswordState\":1}", UserInfoBean::class.java))
        return id
    }
}
