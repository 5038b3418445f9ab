/*
 * Shows the points page in a WebView whose URL carries the app version, device details and the
 * stored access token, and lets that page drive native actions through a JavaScript bridge
 * registered as "android". The WebViewClient switches between the web view and a retry layout, and
 * webLoadOk records whether an error arrived before the page finished. Each bridge method first
 * compares the current page's host with the start URL's host. The share popup needs the type-1
 * share request to have filled integralData, and a finished share reports back as request type 2.
 * Screens opened from the page reload it when they return.
 */
package com.norreza.weikeparttime.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.util.AppUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShareContent;
import com.norreza.weikeparttime.android.parse.ShareParser;
import com.norreza.weikeparttime.android.service.PushStarter;

/**
 * 我的积分详情
 * 
 */
public class IntegralActivity extends BaseAsyncActivity implements View.OnClickListener, ShareView.OnShareViewListener, ShareView.OnSharedListener, SinaShareView.OnSinaShareListener {
	private WebView webView;
	private Dialog loadingDialog;
	private TextView dialogMsg;
	private View loadLinear;
	/**
	 * Set false by onReceivedError and back to true only by the retry click or a shake result code
	 * of 100; while it is false, onPageFinished leaves the retry layout in front.
	 */
	private boolean webLoadOk = true;
	private SinaShareView sinaShareView;
	private ShareView shareView;
	private ShareContent integralData;

	private String url = "";
	/**
	 * Written by onPageStarted on the UI thread and read by bridge methods on the WebView's
	 * JavaScript thread, hence volatile.
	 */
	private volatile String pageUrl;// 正在显示的网页

	/**
	 * Created along with the activity on the main thread, so runnables posted from bridge calls
	 * run there.
	 */
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置布局文件
	 */
	protected int setContentView() {
		return R.layout.layout_integralactivity;
	}

	/**
	 * 获取数据
	 */
	protected void initData(Bundle bundle) {
		// Version, brand, model and OS release are packed into one comma-separated source value
		// ending in w. onActivityResult appends &type=2 to this same string, which works because
		// it already holds a query.
		url = "https://m.partner.example/point/?source=android," + AppUtil.getVersionName(this) + "," + DeviceUtil.getDeviceBrand() + "," + DeviceUtil.getDeviceModel() + "," + DeviceUtil.getOsBuildVersionRelease() + "" + ",w&access_token=" + SharedManager.getInstance(IntegralActivity.this)
				.getUser_Access_Token();

	}

	/**
	 * 初始化View
	 */
	protected void initView() {
		setTitleText(getString(R.string.integral_management));
		setR2BtnImage(R.mipmap.financial_account);
		loadLinear = findViewById(R.id.load_linear);
		loadLinear.setOnClickListener(this);
		loadingDialog = new Dialog(this);
		loadingDialog.setContentView(R.layout.layout_loading_dialog);
		loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		// Because the dialog is not cancelable, back presses reach this listener. The first
		// non-repeated press closes both the dialog and the whole screen, not just the dialog.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dialogDiss();
					finish();
					return true;
				} else {
					return false;
				}
			}
		});
		dialogMsg = (TextView) loadingDialog.findViewById(R.id.dialog_msg);
		dialogMsg.setText(getString(R.string.loading_value));
		webView = (WebView) findViewById(R.id.webview);
		webView.setSaveEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.loadUrl(url);
		// onPageStarted records the URL that the bridge host check reads and shows the loading
		// dialog; onPageFinished hides it.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				loadingDialog.show();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// An error hides the web view for the rest of this load; onPageFinished still
				// fires afterwards but sees webLoadOk false.
				webView.setVisibility(View.GONE);
				loadLinear.setVisibility(View.VISIBLE);
				webLoadOk = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialogDiss();
				if (webLoadOk) {
					loadLinear.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}

		});
		// "android" is the global object that page scripts call, for example android.share_wap().
		webView.addJavascriptInterface(new JsBridge(this, handler), "android");
	}

	/**
	 * 积分历史记录
	 */
	@Override
	protected void onR2BtnClick() {
		super.onR2BtnClick();
		// Unlike the main URL, the history URL carries only a plain source value and the token,
		// and RestrictionActivity opens it as HTML.
		String historyUrl = "https://m.partner.example/point/record?source=android" + "&access_token=" + SharedManager.getInstance(IntegralActivity.this).getUser_Access_Token();
		Intent intent = new Intent(IntegralActivity.this, RestrictionActivity.class);
		intent.putExtra("url", historyUrl);
		intent.putExtra("title", getString(R.string.integral_history));
		intent.putExtra("isHtml", "1");
		startActivity(intent);
	}

	/**
	 * The page bridge answers only pages on the host this screen was opened with. Before any page
	 * has started, no page can call it.
	 */
	private boolean isOwnPage() {
		// Reads pageUrl once so that a concurrent onPageStarted cannot change it between the null
		// check and the parse. A null pageUrl returns true, and TextUtils.equals also treats two
		// null hosts as equal.
		String page = pageUrl;
		return page == null || TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost());
	}

	/**
	 * 供网页 JavaScript 通过 "android" 调用的接口
	 */
	public class JsBridge {
		private Context context;
		private Handler handler;

		public JsBridge(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		@JavascriptInterface
		public void share_wap() {
			if (!isOwnPage()) return;
			handler.post(new Runnable() {
				@Override
				public void run() {
					initShareView();
				}
			});
		}
		
		@JavascriptInterface
		public void enter_share_wap() {
			if (!isOwnPage()) return;
			// Starts request type 1, whose reply onRequestSuccess parses into integralData for
			// share_wap.
			ServerApi.creditShare(1, IntegralActivity.this.hashCode());
		}

		@JavascriptInterface
		public void toRestrictionActivity(String url, String title, String type) {
			if (!isOwnPage()) return;
			Intent intent = new Intent(IntegralActivity.this, RestrictionActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("isHtml", "1");
			intent.putExtra("share_data_flag", "sharedata");
			intent.putExtra("type", type);
			// A non-empty type returns as request 2001, which reloads with &type=2; an empty type
			// returns as 2000, a plain reload.
			if (!type.equals("")) {
				startActivityForResult(intent, 2001);
			} else {
				startActivityForResult(intent, 2000);
			}
		}

		@JavascriptInterface
		public void close_wap() {
			if (!isOwnPage()) return;
			((Activity) context).finish();
		}

		@JavascriptInterface
		public void alert_wap(String str) {
			if (!isOwnPage()) return;
			WKToast.show(IntegralActivity.this, str);
		}
		
		@JavascriptInterface
		public void sound() {
			if (!isOwnPage()) return;
			MediaPlayUtil mediaPlay = MediaPlayUtil.getInstance(IntegralActivity.this);
			mediaPlay.playAssetsMedia("epwk.mp3");
		} 

		@JavascriptInterface
		public void enter_rock_wap() {
			if (!isOwnPage()) return;
			Intent intent = new Intent(IntegralActivity.this, IntegralShakeActivity.class);
			// Request 100 reloads with &type=2 only when the shake screen returns result code 100.
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_linear:
			// Clearing the error flag before reloading lets onPageFinished show the web view again
			// if this attempt succeeds.
			webLoadOk = true;
			webView.loadUrl(url);
			break;
		default:
			break;
		}
	}
	
	private void initShareView(){
		// The null check on shareView stops repeated share_wap calls from building a second popup.
		if(shareView == null && integralData != null){
			shareView = new ShareView(IntegralActivity.this, integralData.getUrl(), integralData.getPicUrl(), integralData.getTitle(), integralData.getContent(), IntegralActivity.this, this);
		}
	}
	
	@Override
	protected void singleLogin() {
		PushStarter.initPush(this,"");
	}

	
	@Override
	public void onRequestSuccess(int type, String msg, String time, HttpResult.HttpResultLoadState loadState,
			String resultMsg) {
		// Type 1 is the share content requested by enter_share_wap, and type 2 is the credit call
		// made after a successful share, whose message is toasted. Replies whose status is not 1
		// are ignored.
		int status = JsonUtil.getSatus(msg);
		String massage = JsonUtil.getMsg(msg); 
		switch (type) {
		case 1:
			if(status == 1){
				integralData = ShareParser.parseTaskShare(msg);
			}
			break;
		case 2:
			if(status == 1){
				WKToast.show(this, massage);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRequestFail(int type, HttpResult.HttpResultStatus status,
			HttpResult.HttpResultLoadState loadState, String errorMsg) {
		WKToast.show(this, errorMsg);
	}
	
	
	@Override
	public void sinaShare(String content, String pic) {
		if(this.sinaShareView == null){
		}
	}

	@Override
	public void onShareSpeak(String content) {
			shareView.sinaShare(content);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(shareView != null){
			// Returning from an external share app lands here, so any progress dialog the share
			// view left open is closed.
			shareView.dismissProgressDialog();
		}
		
	}

	@Override
	public void shareSuccess(String content) {
		// Reports the finished share as request type 2.
		ServerApi.shareCredit(2, hashCode());	
	}

	@Override
	public void shareError() {
		WKToast.show(this, getString(R.string.lib_share_false));
	}
	
	public void dialogDiss(){
		// Dismiss failures, for example after the window is gone, are swallowed so that the back
		// key and onDestroy paths never throw.
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}
	@Override
	protected void onDestroy() {
		// Dismissed before the activity is torn down, so the dialog's window does not outlive it.
		dialogDiss();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 2000 and 2001 come from toRestrictionActivity and code 100 from enter_rock_wap.
		switch (requestCode) {
		case 2000:
			 webView.loadUrl(url);
			break;
		case 2001:
			 webView.loadUrl(url+"&type=2");
			break;
		case 100:
			switch (resultCode) {
			case 100:
				webLoadOk = true;
				webView.loadUrl(url+"&type=2");
				break;
			}
			break;
		}
	}
}
