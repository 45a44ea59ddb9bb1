// Stand-in for Qiyu's Unicorn (Qiyu customer-service SDK not served by any registry): customer service is an outside service.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

/**
 * Keeps what the app hands over (app key, options, image loader, user) so the code runs; no chat
 * is opened, as there is no customer-service backend here.
 */
public final class Unicorn {
    private static final String TAG = "Unicorn";
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    private Unicorn() {
    }

    /** True when an app key was given. */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.appKey = appKey;
        Unicorn.options = options;
        Unicorn.imageLoader = imageLoader;
        return appKey != null && !appKey.isEmpty();
    }

    /** Would open the chat with the service staff; here it only logs the request. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "openServiceActivity: no customer-service chat in this build (title=" + title
                + ", source=" + (source == null ? null : source.uri) + ")");
    }

    /** Records the current user; null means logged out. */
    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }
}
