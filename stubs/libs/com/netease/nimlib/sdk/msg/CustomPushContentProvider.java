// Stand-in for NetEase NIM's CustomPushContentProvider (the served NIM SDK has another API and native libraries).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/** Lets the app choose the push notification text and payload sent along with an outgoing message. */
public interface CustomPushContentProvider {
    /** The text of the push for this message; null for the default. */
    String getPushContent(IMMessage message);

    /** Extra data of the push for this message; null for none. */
    Map<String, Object> getPushPayload(IMMessage message);
}
