/*
 * Stand-in for the Umeng share SDK's WeChat callback screen. WeChat is not here: a request or
 * response handed to it is only logged.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {

    public void onReq(BaseReq req) {
        Log.i("WXCallbackActivity", "onReq");
    }

    public void onResp(BaseResp resp) {
        Log.i("WXCallbackActivity", "onResp");
    }
}
