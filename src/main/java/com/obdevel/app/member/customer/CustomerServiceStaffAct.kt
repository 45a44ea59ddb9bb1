/*
 * Opens an online customer-service chat for the current member and then closes itself. afterLayout
 * passes the member's id and phone to the Unicorn SDK as user info, or null when nobody is signed
 * in. It then opens the SDK's chat screen titled 在线客服. The ConsultSource uses this class's name as
 * its source. finish() runs straight after, so this page does not stay in the back stack.
 */
package com.obdevel.app.member.customer

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.app.member.R
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.utils.GsonUtils
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

/**
 * 在线客服：把当前会员交给七鱼客服，打开会话后关闭本页
 */
@Route(path = "/app/activity/customerServiceStaff")
class CustomerServiceStaffAct : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_customer_service_staff

    override fun afterLayout() {
        val member = LoginResultHelp.getUser()
        // When no user is signed in, null is set as the user info.
        Unicorn.setUserInfo(member?.let {
            YSFUserInfo().apply {
                userId = it.memberId.toString()
                // The extra data is a JSON list of key/value maps. Both values use the member's
                // phone, or an empty string when the phone is null.
                data = GsonUtils.jsonToString(
                    listOf(
                        mapOf("key" to "real_name", "value" to (it.phone ?: "")),
                        mapOf("key" to "mobile_phone", "value" to (it.phone ?: ""))
                    )
                )
            }
        })
        val title = "在线客服"
        Unicorn.openServiceActivity(this, title, ConsultSource(javaClass.name, title, ""))
        finish()
    }
}
