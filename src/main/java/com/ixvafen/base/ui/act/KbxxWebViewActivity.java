/*
 * Shows a single web page: the URL from the "url" extra, which KbxxBaseActivity.showWebView
 * supplies, loads in a WebView that is the activity's whole content.
 */
package com.ixvafen.base.ui.act;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/** 网页页面：加载 extra "url"，页面内的链接留在本页打开。 */
public class KbxxWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no layout file, and setContentView makes it fill the window.
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

}
