/*
 * Holds a fixed app key and the current IM account in static fields. setAccount stores "" in place
 * of null, so getAccount returns a string or "".
 */
package com.obdevel.im;

/**
 * IM 账号与客服 key 的存取
 */
public class IMHelp {

    private static final String QI_YU_APP_KEY = "YOUR_QIYU_APPKEY";

    private static String account = "";

    public static String getQiYuAppKey() {
        return QI_YU_APP_KEY;
    }

    public static void setAccount(String account) {
        IMHelp.account = account == null ? "" : account;
    }

    public static String getAccount() {
        return account;
    }
}
