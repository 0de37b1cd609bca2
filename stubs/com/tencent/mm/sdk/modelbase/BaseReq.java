/*
 * Stand-in for the WeChat SDK's request type, passed to WXCallbackActivity.onReq.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
