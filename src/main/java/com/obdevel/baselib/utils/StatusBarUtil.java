/*
 * Static helpers that set the status bar through an activity's window: a solid color with optional
 * darkening, content drawn under a translucent or transparent bar with one view pushed below it,
 * and dark or light icons. Each call edits window flags and decor system UI bits directly. The
 * translucent helpers only add layout flags, and setColor does not clear them again.
 */
package com.obdevel.baselib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;

/**
 * 状态栏：透明/着色，以及状态栏图标的深浅
 */
public class StatusBarUtil {

    /**
     * 状态栏着色
     * @param color 颜色
     * @param alpha 叠加黑色的透明度 0~255，0 时就是 color
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and bar backgrounds are enabled, because otherwise
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color is darkened by alpha rather than overlaid, because the bar gets one opaque
        // value.
        window.setStatusBarColor(blend(color, alpha));
    }

    /**
     * 内容延伸到状态栏下（图片做背景的页面），状态栏叠加 alpha 的黑色
     * @param needOffsetView 需要下移一个状态栏高度的 View，可为 null
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        View decorView = window.getDecorView();
        // OR keeps the existing bits, and the two layout flags let the content lay out beneath the
        // status bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Pushes the given view down so it is not hidden under the bar.
        offset(needOffsetView);
    }

    /**
     * Fragment 页面用：同 setTranslucentForImageView
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
        setTranslucentForImageView(activity, alpha, needOffsetView);
    }

    /**
     * 状态栏完全透明，内容延伸到状态栏下
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    /**
     * 浅色状态栏：深色图标与文字
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // OR sets only the light-bar bit and leaves the other system UI bits as they were.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 深色状态栏：浅色图标与文字
     */
    public static void setDarkMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // AND with the inverted bit clears only the light-bar flag.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 下移一个状态栏高度
     */
    private static void offset(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += BarUtils.getStatusBarHeight();
            view.setLayoutParams(params);
        }
    }

    private static int blend(int color, int alpha) {
        // Example: with alpha 51, a is 0.8, so a red channel of 200 becomes 200 × 0.8 + 0.5 =
        // 160.5, truncated to 160.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The original alpha channel is kept; only the RGB channels are darkened.
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
