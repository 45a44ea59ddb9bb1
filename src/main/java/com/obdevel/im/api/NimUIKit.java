/*
 * Keeps the UIKit setup in static fields. init stores the application context and the options, and
 * creates the cache directory when one is given. The push-content provider is stored separately
 * through its setter.
 */
package com.obdevel.im.api;

import android.content.Context;

import com.netease.nimlib.sdk.msg.CustomPushContentProvider;

import java.io.File;

/**
 * UIKit 入口：保存初始化参数，准备缓存目录，持有自定义推送内容
 */
public final class NimUIKit {

    private static Context context;

    private static UIKitOptions options;

    private static CustomPushContentProvider customPushContentProvider;

    public static void init(Context context, UIKitOptions options) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an activity.
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.options = options;
        if (options.appCacheDir != null) {
            // Creates the directory together with any missing parent folders.
            new File(options.appCacheDir).mkdirs();
        }
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }
}
