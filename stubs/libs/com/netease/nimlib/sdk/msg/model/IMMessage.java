// Stand-in for NetEase NIM's IMMessage (the served NIM SDK has another API and native libraries): one IM message.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    /** The conversation: the peer's account (P2P) or the team id. */
    String getSessionId();
}
