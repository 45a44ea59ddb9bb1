/*
 * Keeps the application context passed to init. validate reports true only after init has run.
 */
package com.obdevel.im.business.contact.core.query;

import android.content.Context;

/**
 * 联系人检索用的拼音表：init 时绑定上下文，validate 检查是否可用
 */
public class PinYin {

    private static Context context;

    public static void init(Context context) {
        PinYin.context = context.getApplicationContext();
    }

    public static boolean validate() {
        return context != null;
    }
}
