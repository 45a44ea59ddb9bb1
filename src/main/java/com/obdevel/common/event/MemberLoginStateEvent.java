package com.obdevel.common.event;

/**
 * 登录状态改变事件（登录、退出、注销），EventBus 发送。
 * Java class, so Kotlin subscribers can read the flag both as {@code isLogout} and {@code isLogout()}.
 */
public class MemberLoginStateEvent {

    /** true: the member logged out; false: the member logged in */
    private final boolean isLogout;

    /** kind of the change, 0 when not given (the captcha login posts 1) */
    private final int type;

    /** extra payload of the change, may be null */
    private final Object data;

    public MemberLoginStateEvent() {
        this(false);
    }

    public MemberLoginStateEvent(boolean isLogout) {
        this(isLogout, 0, null);
    }

    public MemberLoginStateEvent(boolean isLogout, int type, Object data) {
        this.isLogout = isLogout;
        this.type = type;
        this.data = data;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
