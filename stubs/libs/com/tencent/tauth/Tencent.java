// Stand-in for the QQ SDK's Tencent (QQ open SDK not served by any registry): QQ sharing goes through the QQ app, absent here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Sharing needs the QQ app, which is not here: a share reports an error and no QQ result ever comes back. */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Test hook: what the last share handed to QQ. */
    public static Bundle lastShareForTest;

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareForTest = params;
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available", null));
        }
    }

    /** Hands a QQ activity result to the listener; false, as no QQ activity was started. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
