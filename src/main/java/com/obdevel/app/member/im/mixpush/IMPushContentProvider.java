/*
 * Implements the IM SDK's custom push hook, which calls both methods for each outgoing message.
 */
package com.obdevel.app.member.im.mixpush;

import com.netease.nimlib.sdk.msg.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送内容：用默认文案，附带会话 id，点开通知时据此进入会话
 */
public class IMPushContentProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        Map<String, Object> payload = new HashMap<>();
        // Whatever reads the notification payload must use this exact key, "sessionID".
        payload.put("sessionID", message.getSessionId());
        return payload;
    }
}
