package com.sdk.base.framework.config;

public class SdkConfig {
    /** 调试开关：为 true 时 LogUtil 输出日志 */
    public static boolean DEBUG = false;
}
