package com.obdevel.im.api;

/**
 * UIKit 初始化参数
 */
public class UIKitOptions {
    /**
     * 缓存目录（图片、音视频、日志）
     */
    public String appCacheDir;
}
