// Stand-in for NetEase NIM's LoginInfo (the served NIM SDK has another API and native libraries): IM login credentials.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import java.io.Serializable;

/** An IM account with its token, an auth type and an optional login extension. */
public class LoginInfo implements Serializable {
    private final String account;
    private final String token;
    private final int authType;
    private final String loginExt;

    public LoginInfo(String account, String token) {
        this(account, token, 0, null);
    }

    public LoginInfo(String account, String token, int authType, String loginExt) {
        this.account = account;
        this.token = token;
        this.authType = authType;
        this.loginExt = loginExt;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getLoginExt() {
        return loginExt;
    }

    /** Usable for a login: both account and token are given. */
    public boolean valid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }
}
