// Stand-in for Heytap push's HeytapPushManager (Heytap push SDK not served by any registry): no push service here.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/** No Heytap push service runs here: registration is recorded but never answered. */
public final class HeytapPushManager {
    private static ICallBackResultService callback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean needLog) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callBackResultService) {
        callback = callBackResultService;
    }

    public static void requestNotificationPermission() {
    }
}
