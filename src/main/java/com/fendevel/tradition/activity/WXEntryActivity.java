/*
 * Hands each Tencent SDK request and response to the Umeng callback base class, then finishes the
 * activity so it never stays on screen.
 */
package com.fendevel.tradition.activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        finish();
    }

}
