/*
 * Stand-in for the Umeng share SDK's ShareAction. The share targets are other apps that are not
 * here: share() logs what it was given under the tag "ShareAction" and reports a result to the
 * callback.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mText;
    private String mTitle;
    private String mTargetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        Log.i("ShareAction", mPlatform + " title=" + mTitle + " text=" + mText + " url=" + mTargetUrl);
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }
}
