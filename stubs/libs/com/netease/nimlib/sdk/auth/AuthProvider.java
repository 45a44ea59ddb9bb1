// Stand-in for NetEase NIM's AuthProvider (the served NIM SDK has another API and native libraries): supplies login tokens.
package com.netease.nimlib.sdk.auth;

/** Gives the login token of an IM account when the SDK asks for one. */
public interface AuthProvider {
    String getToken(String account);
}
