// Stand-in for JPush's JPushInterface (JPush client not served by any registry): no push service here.
package cn.jpush.android.api;

import android.content.Context;

/** No push service runs here: nothing registers, so the registration id stays "" unless a test sets one. */
public final class JPushInterface {
    private static String registrationId = "";

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Test hook: the id getRegistrationID returns from now on (null resets to ""). */
    public static void setRegistrationIDForTest(String id) {
        registrationId = id == null ? "" : id;
    }
}
