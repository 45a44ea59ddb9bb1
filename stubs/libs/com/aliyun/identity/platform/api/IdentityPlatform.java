// Stand-in for Aliyun identity's IdentityPlatform (SDK only distributed as loose AAR files): identity verification is an outside service.
package com.aliyun.identity.platform.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/**
 * There is no verification service here: verify answers "not verified" on the main looper, unless
 * a test has set the answer with {@link #setVerifyResultForTest}.
 */
public class IdentityPlatform {
    /** The answer of verify when no test set one: not verified (the service is not available). */
    private static final int CODE_NOT_AVAILABLE = 2002;

    private static final IdentityPlatform INSTANCE = new IdentityPlatform();
    private static int resultCode = CODE_NOT_AVAILABLE;
    private static String resultMessage = "identity verification is not available";

    public enum IdentityType {
        /** ID card and face. */
        IT_IDCARD
    }

    private IdentityPlatform() {
    }

    public static IdentityPlatform getInstance() {
        return INSTANCE;
    }

    public void install(Context context) {
    }

    /** Device details the server needs to issue a certifyId, as JSON text. */
    public static String getMetaInfo(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("deviceModel", Build.MODEL);
            meta.put("appName", context == null ? "" : context.getPackageName());
        } catch (Exception e) {
            // JSONObject.put only throws for non-finite numbers
        }
        return meta.toString();
    }

    public void verify(String certifyId, Map<String, String> params, IdentityType type, final IdentityCallback callback) {
        final IdentityResponse response = new IdentityResponse(resultCode, resultMessage);
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }

    /** Test hook: the code (1000 = verified) and message verify answers from now on. */
    public static void setVerifyResultForTest(int code, String message) {
        resultCode = code;
        resultMessage = message;
    }
}
