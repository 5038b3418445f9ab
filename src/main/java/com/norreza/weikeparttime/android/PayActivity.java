/*
 * Hosts a WebView that loads the page given in the intent's url extra and hands the first
 * navigation it sees to another app as an intent. Whichever of shouldOverrideUrlLoading or
 * onPageStarted runs first while redirectHandled is false parses the URL into an intent, starts it
 * and clears finishOnResume; onResume then closes this screen when the user comes back. Downloads
 * are opened with ACTION_VIEW, and page script can call stub.jsMethod to show a toast.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseAsyncActivity {

    private String title;
    private String url;
    private String backUrl;
    private WebView webView;
    // 跳转到外部页面后，返回本界面时 finish
    private boolean finishOnResume = true;
    /**
     * Shared by both WebViewClient callbacks, so only one of them ever launches an intent.
     */
    private boolean redirectHandled = false;//redirect只处理一次

    @Override
    protected void singleLogin() {
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_restriction;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        backUrl = getIntent().getStringExtra("urlBack");
        title = getIntent().getStringExtra("title");
    }

    @Override

    protected void initView() {
        setTitleText(title);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);//根据内容自适应
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);//隐藏底部缩放条
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);//开启DOM存储
        webView.getSettings().setGeolocationEnabled(true);//开启地理定位
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes JsBridge to page script under the name stub.
        webView.addJavascriptInterface(new JsBridge(), "stub");
        // Every page load goes to the network and ignores the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        DownloadListener mDownloadListener = new DownloadHandler();
        webView.setDownloadListener(mDownloadListener);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!redirectHandled) {
                    redirectHandled = true;
                    try {
                        // Cleared before parsing, so it stays false even if parsing or the launch
                        // throws, and the screen still closes on the next resume.
                        finishOnResume = false;
                        Uri uri = Uri.parse(url);
                        // URI_INTENT_SCHEME turns intent: URIs into their action, data and extras,
                        // while an ordinary URL becomes a VIEW intent for that address.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // With component and selector cleared, the target is found by action, data
                        // and category alone, and the BROWSABLE category limits it to activities
                        // that accept launches from a browser.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true means the WebView never loads any navigated URL itself, including
                // those after the first one.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Same one-time launch as in shouldOverrideUrlLoading, for the case where page
                // start is reported first.
                if (!redirectHandled) {
                    redirectHandled = true;
                    try {
                        finishOnResume = false;
                        Uri uri = Uri.parse(url);
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen only after an external activity was started from one of the callbacks
        // above.
        if (!finishOnResume) {
            finish();
        }
    }

    @Override
    public void onRequestSuccess(int reqCode, String rst, String allUrl, HttpResult
            .HttpResultLoadState httpResultLoadState, String method) {
    }

    @Override
    public void onRequestFail(int reqCode, HttpResult.HttpResultStatus httpResultStatus,
                              HttpResult.HttpResultLoadState httpResultLoadState, String errorData) {
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String
                contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            // Gives the download URL to whichever app handles viewing it instead of downloading
            // inside the WebView.
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }

    }

    public class JsBridge {
        @JavascriptInterface
        public void jsMethod(String status) {
            try {
                // Expects a JSON object with a msg string; malformed JSON or a missing msg throws
                // JSONException, which is dropped, so no toast appears.
                JSONObject jo    = new JSONObject(status);
                String msg = jo.getString("msg");
                WKToast.show(PayActivity.this, msg);

            } catch (JSONException e) {
            }
        }
    }
}
