/*
 * Stand-in for the Umeng share SDK's PlatformConfig. The share targets are other apps that are not
 * here, so the keys given to it are not kept.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
