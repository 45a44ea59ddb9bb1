/*
 * Supplies the IM SDK's cache directory: the external app cache when one exists, otherwise the
 * internal cache directory.
 */
package com.obdevel.app.member.im;

import android.content.Context;

import java.io.File;

/**
 * IM SDK 的配置项
 */
public class NimSDKOptionConfig {

    /**
     * 应用缓存目录：外部存储的应用目录，没有时退回内部缓存目录
     */
    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
