/*
 * Sends a Umeng analytics event for the given id, attaching the logged-in member's id as a
 * parameter when one is known and sending a bare event otherwise; an empty id is only logged.
 */
package com.obdevel.common.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.umeng.analytics.MobclickAgent

object UMUtils {
    fun postUmCustomEvent(context: Context?, eventID: String) {
        if (eventID.isEmpty()) {
            LogUtils.dTag("UMUtils", "eventId is empty")
            return
        }
        LogUtils.dTag("UMUtils", "eventId = $eventID")
        // -1 stands for no logged-in user, so such events carry no memberId.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        val params = LinkedHashMap<String, Any>()
        if (memberId != -1) {
            params["memberId"] = memberId
        }
        if (params.isEmpty()) {
            MobclickAgent.onEvent(context, eventID)
        } else {
            MobclickAgent.onEventObject(context, eventID, params)
        }
    }
}
