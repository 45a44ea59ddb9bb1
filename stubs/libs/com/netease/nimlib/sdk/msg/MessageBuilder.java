// Stand-in for NetEase NIM's MessageBuilder (the served NIM SDK has another API and native libraries): builds messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    /** A message with no content that only names a conversation and a time (ms), e.g. to open that conversation. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new EmptyMessage(sessionId, sessionType, time);
    }

    private static final class EmptyMessage implements IMMessage {
        private static final long serialVersionUID = 1L;
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final long time;

        EmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.time = time;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String toString() {
            return "IMMessage{sessionId=" + sessionId + ", sessionType=" + sessionType + ", time=" + time + "}";
        }
    }
}
