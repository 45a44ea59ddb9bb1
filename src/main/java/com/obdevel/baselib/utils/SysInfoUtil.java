/*
 * Reads facts about the app from the platform: the channel tag in the manifest meta-data, and
 * whether the app's tasks already hold more than one activity.
 */
package com.obdevel.baselib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

public class SysInfoUtil {

    /**
     * 渠道名：清单 meta-data "UMENG_CHANNEL"，没有时为空串
     */
    public static String getChannelStr() {
        Context context = Utils.getApp();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf turns a numeric meta-data value into text as well.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives the same empty result as a missing
            // tag.
            return "";
        }
        return "";
    }

    /**
     * 任务栈是否已恢复：本应用的任务里已有别的页面
     */
    public static boolean stackResumed(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            // Returns true as soon as any one task holds more than one activity; with no tasks the
            // result is false.
            if (task.getTaskInfo().numActivities > 1) {
                return true;
            }
        }
        return false;
    }
}
