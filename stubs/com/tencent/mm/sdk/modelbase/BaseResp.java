/*
 * Stand-in for the WeChat SDK's response type, passed to WXCallbackActivity.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
}
