// Stand-in for NetEase NIM's SessionTypeEnum (the served NIM SDK has another API and native libraries): kind of a conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    /** Unknown kind. */
    None(-1),
    /** One-to-one chat. */
    P2P(0),
    /** Group chat. */
    Team(1);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The kind with this value; None for an unknown value. */
    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return None;
    }
}
