/*
 * Forwards info messages to Android's Log.i with the given tag.
 */
package com.obdevel.im.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
