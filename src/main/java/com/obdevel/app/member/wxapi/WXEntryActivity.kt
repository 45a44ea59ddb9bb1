package com.obdevel.app.member.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obdevel.common.event.WxAuthSuccess
import com.obdevel.common.utils.WXUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat opens this screen with its reply. A granted sign-in (SendAuth) is posted as WxAuthSuccess
 * with the code and the state the request was sent with; the screen itself shows nothing and
 * closes at once.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not a WeChat message, or WXUtil.registerApp has not run: nothing to hand over.
        if (WXUtil.instance.wxApi?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (WXUtil.instance.wxApi?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Denied or cancelled sign-ins post nothing, so the login screen stays as it was.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WxAuthSuccess(resp.code.orEmpty(), resp.state.orEmpty()))
        }
        finish()
    }
}
