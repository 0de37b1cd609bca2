/*
 * Adds nothing to its Umeng social callback base activity; all behavior is inherited.
 */
package com.fendevel.tradition.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
