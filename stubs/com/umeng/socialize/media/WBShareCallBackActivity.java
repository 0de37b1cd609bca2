/*
 * Stand-in for the Umeng share SDK's Weibo callback screen. Weibo is not here, so no callback
 * reaches it: it is a plain Activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
