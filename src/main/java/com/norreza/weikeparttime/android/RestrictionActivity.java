/*
 * Shows a web page inside the app and lets that page call back into native code. initData builds
 * the final url from the launch extras and the stored access token, and initView loads it into a
 * WebView. A WebViewClient swaps between the page and a retry panel and shows or hides a loading
 * dialog. JsBridge, exposed to page scripts as "android", runs native actions only while the
 * current page is on the same host as that url. The share panels, server share calls and their
 * results meet through the shareInfo, isShareWap and isShareThree fields.
 */
package com.norreza.weikeparttime.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.cache.SplashManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.AppUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.ShareContent;
import com.norreza.weikeparttime.android.parse.ShareParser;
import com.norreza.weikeparttime.android.service.PushStarter;

/**
 * Login or registration started from the page comes back through request code 200, and
 * onActivityResult rebuilds and reloads the url.
 */
public class RestrictionActivity extends BaseAsyncActivity
		implements View.OnClickListener, ShareView.OnShareViewListener, ShareView.OnSharedListener,
		SinaShareView.OnSinaShareListener {
	private WebView webView;
	private Dialog loadingDialog;// 加载的dialog
	private TextView dialogMsg;// dialog的提示语
	private View loadView;
	private LinearLayout loadLinear;
	private String title;
	private String shareQuery;
	private String baseUrl;
	private String url;
	/**
	 * Written on the UI thread in onPageStarted and read by bridge methods, which the WebView
	 * calls on another thread, so it is volatile.
	 */
	private volatile String pageUrl;// 正在显示的网页
	private String isHtml;
	private ShareContent shareInfo;
	private ShareView shareView;
	private SinaShareView sinaShareView;
	/**
	 * isShareWap and isShareThree are set by the bridge and never both true; shareSuccess reads
	 * them to choose which reward call to send.
	 */
	private boolean isShareWap = false;
    private boolean isShareThree = false;

	/**
	 * dialogShow reads this so the loading dialog is not shown while the activity is paused.
	 */
	private boolean isResumed = true;// 判断Activity是否执行过onResume方法
	/**
	 * Set false by onReceivedError; onPageFinished restores the page view only while it is still
	 * true, so a failed load keeps the retry panel visible until the user retries.
	 */
	private boolean loadSuccess = true;// 判断网页是否加载错误
	/**
	 * Created with the activity on the main thread, so bridge methods post UI work through it.
	 */
	public Handler handler = new Handler();

	@Override
	protected int setContentView() {
		return R.layout.layout_restriction;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The token is appended last because shareQuery ends in "access_token=".
		shareQuery = "source=android," + AppUtil.getVersionName(this) + "," + DeviceUtil.getDeviceBrand() + ","
				+ DeviceUtil.getDeviceModel() + "," + DeviceUtil.getOsBuildVersionRelease() + ",w&access_token=";
		baseUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		isHtml = getIntent().getStringExtra("isHtml");
		if (isHtml.equals("0")) {
			url = SplashManager.getInstance(this).loadRootUrl() + this.baseUrl + "&ver="
					+ getString(R.string.url_version) + "&access_token=" + SharedManager.getInstance(this).getUser_Access_Token();
		} else {
			if (this.baseUrl.contains("?")) {
				url = this.baseUrl + "&" + shareQuery
						+ SharedManager.getInstance(this).getUser_Access_Token();
			} else {
				// This exact address is loaded unchanged, with no query added.
				if (baseUrl.equals("http://punch.service.example"))
					url = baseUrl;
				else
					url = this.baseUrl + "?" + shareQuery + SharedManager.getInstance(this).getUser_Access_Token();
			}
		}
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	@Override
	protected void initView() {
		setTitleText(title);
		setCloseVisibility(View.VISIBLE);
		loadView = findViewById(R.id.loadview);
		String flag = getIntent().getStringExtra("share_data_flag");
		// A "sharedata" or "sharescratch" flag sends the matching share request as soon as the
		// screen opens.
		if(!TextUtil.isEmpty(flag) && flag.equals("sharedata")){
			ServerApi.creditShare(1,hashCode());
		}else if(!TextUtil.isEmpty(flag) && flag.equals("sharescratch")) {
			ServerApi.scratchShare(1,hashCode());
		}
		String type = getIntent().getStringExtra("type");
		if(!TextUtil.isEmpty(type) && type.equals("integral_exchange")){
			setR2BtnImage(R.mipmap.integral_exchange);
		}
		webView = (WebView) findViewById(R.id.webview);
		webView.setSaveEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		// With no cache, each load and retry fetches the page again from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		loadLinear = (LinearLayout) findViewById(R.id.load_linear);
		loadLinear.setOnClickListener(this);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				dialogShow();

			}

			// 网页加载错误时触发
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// For this device model and this error code the error is ignored, and the page
				// stays shown.
				if (Build.MODEL.equals("X9077") || errorCode == -6) {
					return;
				}
				webView.setVisibility(View.GONE);
				loadLinear.setVisibility(View.VISIBLE);
				loadSuccess = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadSuccess) {
					loadSuccess = true;
					loadLinear.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
				// 网页加载完毕
				dialogDiss();

			}
		});
		// Page scripts reach the bridge as window.android.
		webView.addJavascriptInterface(new JsBridge(this, handler), "android");
	}

	@Override
	protected void onR2BtnClick() {
		super.onR2BtnClick();
		String shareUrl = "http://mobile.service.example/point/convert_record?source=android&access_token=" + SharedManager.getInstance(this).getUser_Access_Token();
		Intent intent = new Intent(this,RestrictionActivity.class);
		intent.putExtra("url", shareUrl);
		intent.putExtra("title",getString(R.string.integralshake_history));
		intent.putExtra("isHtml","1");
		// The empty flag and type keep the new screen from sending share requests or showing this
		// button again.
		intent.putExtra("share_data_flag","");
		intent.putExtra("type","");
		startActivity(intent);
	}

	@Override
	protected void onCloseClick() {
		this.finish();
	}

	@Override
	public void sinaShare(String data, String url) {
		if (sinaShareView == null) {
			// The first call creates the view; later calls reuse it and only show it again.
			sinaShareView = new SinaShareView(this, loadView, data, url, this);
		} else {
			sinaShareView.showAtLocation(loadView);
		}
	}

	@Override
	public void shareSuccess(String shareType) {
		// Which reward call is sent depends on whether the page opened the plain panel (share_wap)
		// or the three-item panel (showShareViewThreeJs).
		if (isShareWap) {
			ServerApi.shareCredit(2, this.hashCode());
		}
		if (isShareThree) {
			ServerApi.shareScratch(shareType,2,this.hashCode());
		}
	}

	@Override
	public void shareError() {
		dialogDiss();
		WKToast.show(this, getString(R.string.lib_share_false));
	}

	@Override
	public void onShareSpeak(String data) {
		shareView.sinaShare(data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		// Clears any progress dialog the share view left open while the activity was not in front.
		if (shareView != null)
			shareView.dismissProgressDialog();
	}

	@Override
	public void onRequestSuccess(int tag, String data, String currentUrl, HttpResult.HttpResultLoadState loadState,
			String exdata) {
		dissprogressDialog();
		dialogDiss();
		int status = JsonUtil.getSatus(data);
		String info = JsonUtil.getMsg(data);
		switch (tag) {
		// Tag 1 results fill shareInfo; until one succeeds, both share panels return without
		// showing.
		case 1:
			if (status == 1) {
				shareInfo = ShareParser.parseTaskShare(data);
			}
			break;
		case 2:
			if (status == 1) {
				WKToast.show(this,info);
			}else {
				WKToast.show(this,getString(R.string.share_succeed));
			}
			// After the toast the page is reloaded so it shows the new state.
			webView.reload();
		default:
			break;
		}
	}

	private void showThreeShareView(){
		if (shareInfo == null) {
			return;
		}
		// One ShareView is created and then reused by both panels.
		if (shareView == null){
			shareView = new ShareView(this,shareInfo.getUrl(), shareInfo.getPicUrl(),shareInfo.getTitle(),shareInfo.getContent(),this,this,3);
		}
		shareView.showAtLocation(loadView);
	}

	@Override
	public void onRequestFail(int tag, HttpResult.HttpResultStatus httpStatus, HttpResult.HttpResultLoadState loadState, String errMsg) {
		dissprogressDialog();
		dialogDiss();
		WKToast.show(this, errMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_linear:
			// Reset before reloading so onPageFinished can bring the page view back.
			loadSuccess = true;
			webView.loadUrl(url);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dialogDiss();
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	/**
	 * 关闭Loading对话框
	 */
	public void dialogDiss() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception s) {
		}
	}

	/**
	 * 显示Loading对话框
	 */
	public void dialogShow() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this);
			loadingDialog.setContentView(R.layout.layout_loading_dialog);
			loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// The dialog cannot be cancelled, so Back while it shows closes the whole activity
			// instead; repeated key events are ignored.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isConsume = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						isConsume = true;
						finish();
					}
					return isConsume;
				}
			});
			loadingDialog.setCancelable(false);
			dialogMsg = (TextView) loadingDialog.findViewById(R.id.dialog_msg);
			dialogMsg.setText(getString(R.string.loading_value));
		}
		// The dialog is still created while paused, but only shown once the activity is resumed.
		if (isResumed) {
			loadingDialog.show();
		}
	}

	/**
	 * The page bridge answers only pages on the host this screen was opened with. Before any page
	 * has started, no page can call it.
	 */
	private boolean isOwnPage() {
		// Read once into a local because the field can change on the UI thread. For example, if
		// url is on host a.example and the page has moved to b.example, the hosts differ and every
		// bridge method returns without acting.
		String page = pageUrl;
		return page == null || TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost());
	}

	public class JsBridge {
		private Context context;
		private Handler handler;

		public JsBridge(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		@android.webkit.JavascriptInterface
		public void close() {
			if (!isOwnPage()) return;
			((Activity) context).finish();
		}

		@android.webkit.JavascriptInterface
		public void call(final String phone) {
			if (!isOwnPage()) return;
			// The number is dialled only after the user confirms in the dialog; the dialog is
			// built on the main thread through the handler.
			EpDialog.CommonDialogListener listener = new EpDialog.CommonDialogListener() {

				@Override
				public void ok() {
					DeviceUtil.callphone(context, null, phone);
				}

				@Override
				public void cancel(EpDialog dialog) {

				}
			};
			final EpDialog.CommonDialogListener dialogListener = listener;
			handler.post(new Runnable() {

				@Override
				public void run() {
					EpDialog epDialog = new EpDialog(context, getString(R.string.call_service) + phone, dialogListener);
					epDialog.show();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void openQq(final String url) {
			if (!isOwnPage()) return;
			// The value from the page is used as the uin of the chat link and opened with
			// ACTION_VIEW.
			String urlNew = "mqqwpa://im/chat?chat_type=wpa&uin=" + url;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNew));
			startActivity(intent);
		}

		@android.webkit.JavascriptInterface
		public void sound() {
			if (!isOwnPage()) return;
			MediaPlayUtil.getInstance(RestrictionActivity.this).playAssetsMedia("epwk.mp3");
		}

		@android.webkit.JavascriptInterface
		public void alert_wap(final String description) {
			if (!isOwnPage()) return;
			handler.post(new Runnable() {

				@Override
				public void run() {
					WKToast.show(RestrictionActivity.this, description);
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void share_wap() {
			if (!isOwnPage()) return;
			isShareWap = true;
			isShareThree = false;
			handler.post(new Runnable() {

				@Override
				public void run() {
					showShareView();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void showShareViewThreeJs(){
			if (!isOwnPage()) return;
			isShareThree = true;
			isShareWap = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					showThreeShareView();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void showDialog() {
			if (!isOwnPage()) return;
			handler.post(new Runnable() {

				@Override
				public void run() {
					dialogShow();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void dissDialog() {
			if (!isOwnPage()) return;
			handler.post(new Runnable() {

				@Override
				public void run() {
					dialogDiss();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void toLogin() {
			if (!isOwnPage()) return;
			Intent intent = new Intent();
			intent.setClass(RestrictionActivity.this, LoginActivity.class);
			// Request code 200 makes onActivityResult rebuild url with the new token and reload
			// the page.
			startActivityForResult(intent, 200);
		}

		@android.webkit.JavascriptInterface
		public void toRegister() {
			if (!isOwnPage()) return;
			Intent intent = new Intent();
			intent.setClass(RestrictionActivity.this, RegisterActivity.class);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * 显示分享面板
	 */
	private void showShareView() {
		if (shareInfo == null) {
			return;
		}
		if (shareView == null) {
			shareView = new ShareView(this, shareInfo.getUrl(), shareInfo.getPicUrl(), shareInfo.getTitle(),
					shareInfo.getContent(), this, this);
		}
        // Set on every show, so the panel shows 3 even when showThreeShareView created it.
        shareView.setNumber(3);
		shareView.showAtLocation(loadView);
	}

	// 刷新网页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			loadSuccess = true;
			// initData reads the stored token again, so the reloaded url carries the login that
			// just happened.
			initData(null);
			webView.loadUrl(url);
			break;
		}
	}

	// 监听手机后退键按下键
	@Override
	public void onBackPressed() {
		// Back first steps through the WebView history and closes the screen only when there is
		// none left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

}
