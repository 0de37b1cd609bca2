/*
 * Shows one web page inside the app under the shared header bar. onCreate injects the annotated
 * views, titles the header with the app name, shows its back control and loads the address from
 * the launching intent's INTENT_URL extra; the @Event-bound back handler finishes the screen.
 */
package com.fendevel.tradition.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevel.tradition.QTBaseActivity;
import com.fendevel.tradition.R;
import com.fendevel.tradition.constant.QTConstant;
import com.fendevel.tradition.widget.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网页: shows the page passed as "intent_url".
 */
@ContentView(R.layout.activity_webview)
public class QTWebViewActivity extends QTBaseActivity {

    @ViewInject(R.id.webview_head)
    private QTHeadView mHead;

    @ViewInject(R.id.webview_web)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of mHead or mWebView, since the @ViewInject fields stay null
        // until xUtils fills them here.
        x.view().inject(this);
        mHead.setTitle(getResources().getString(R.string.app_name));
        mHead.setBackVisibility(View.VISIBLE);
        // Links open here rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(QTConstant.INTENT_URL));
    }

    /**
     * head_left is the back view that QTHeadView inflates, so a tap on it closes the page.
     */
    @Event(R.id.head_left)
    private void onBack(View view) {
        finish();
    }
}
