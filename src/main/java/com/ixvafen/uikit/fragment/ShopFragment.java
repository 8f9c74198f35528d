/*
 * Hosts a single web view that loads the shop page under the configured base web URL. onCreateView
 * inflates the layout, finds the web view and configures it. onDestroyView destroys the web view
 * before calling super.
 */
package com.ixvafen.uikit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.kongbai.R;

public class ShopFragment extends Fragment {

    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        webView = view.findViewById(R.id.webView);
        setupWebView();
        return view;
    }

    public final void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());

        // 加载商城页面
        String shopUrl = KbxxApiConfig.baseWebUrl + "shop/index.html";
        webView.loadUrl(shopUrl);
    }

    @Override
    public void onDestroyView() {
        // webView is assigned only in onCreateView, so it is null if the view was never created.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
