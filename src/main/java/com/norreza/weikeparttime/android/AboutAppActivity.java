/*
 * Shows a static about page: reads about_app.html from assets and renders it in a WebView with
 * JavaScript enabled, under the about-app title.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.webkit.WebView;

import com.norreza.epwk_lib.BaseActivity;
import com.norreza.epwk_lib.util.AssetManagerUtil;

public class AboutAppActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int setContentView() {
        return R.layout.layout_aboutapp;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.about_app));

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        String data = AssetManagerUtil.getInstance(this).openFile("about_app.html");
        // With a null base URL the page loads as about:blank, so relative references in the HTML
        // have nothing to resolve against.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
}
