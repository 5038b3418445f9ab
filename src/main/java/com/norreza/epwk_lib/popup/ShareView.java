/*
 * Offers a popup of share targets and runs the chosen share through ShareSDK. A click closes the
 * popup and then, for WeChat, Moments, QQ or QZone, checks that the client app is installed before
 * building ShareParams; Weibo skips that check, and the copy button only copies the url. share
 * registers this object as the platform's action listener, starts the share and shows a progress
 * dialog. The completion, error and cancel callbacks post a message whose arg1 is 0, 1 or 2 to the
 * handler, which calls sharedListener or shows a toast. The third constructor uses a three-button
 * layout and wires fewer buttons.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.Progress_Dialog;
import com.norreza.epwk_lib.widget.WKToast;

import java.io.File;
import java.util.HashMap;

public class ShareView implements View.OnClickListener, PlatformActionListener {

	private Activity context;
	private PopupWindow window;
	private String task_title = "";
	private String task_desc = "";
	private View view;
	private OnShareViewListener listener;
	private String url, picUrl;
	private Platform platform;
	private Progress_Dialog progressDialog;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this ShareView, so
	 * results are handled on that thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String name = (String) msg.obj;
			// Case 0 carries the platform name in obj; cases 1 and 2 leave obj null and both
			// report failure the same way.
			switch (msg.arg1){
				case 0:
					if (sharedListener != null){
						sharedListener.shareSuccess(name);
					}else {
						WKToast.show(context, context.getString(R.string.lib_share_success));
					}
					break;
				case 1:
					if (sharedListener != null){
						sharedListener.shareError();
					}else {
						WKToast.show(context, context.getString(R.string.lib_share_false));
					}

					break;
				case 2:
					if (sharedListener != null){
						sharedListener.shareError();
					}else {
						WKToast.show(context, context.getString(R.string.lib_share_false));
					}
					break;
			}
		}
	};
	/**
	 * Null when built with the first constructor, so results then appear only as toasts.
	 */
	private OnSharedListener sharedListener;
	private int number;
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * Uses the full layout and initView; with no sharedListener, results are shown as toasts.
	 */
	public ShareView(Activity context, String url, String picUrl, String task_title, String task_desc,OnShareViewListener listener) {
		this.context = context;
		this.url = url;
		this.picUrl = picUrl;
		this.task_title = task_title;
		this.task_desc = task_desc;
		this.listener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.layout_lib_share,null);
		window = PopupWindowUtil.getPopupWindow(context,view);
		initView();
	}

	public ShareView(Activity context, String url, String picUrl, String task_title, String task_desc,OnShareViewListener listener,OnSharedListener sharedListener) {
		this.context = context;
		this.url = url;
		this.picUrl = picUrl;
		this.task_title = task_title;
		this.task_desc = task_desc;
		this.listener = listener;
		this.sharedListener = sharedListener;
		view = LayoutInflater.from(context).inflate(R.layout.layout_lib_share,null);
		window = PopupWindowUtil.getPopupWindow(context,view);
		initView();
	}

	/**
	 * Inflates the three-button layout, so only friend, sina and qzone, plus background and quit,
	 * get click handling here.
	 */
	public ShareView(Activity context, String url, String picUrl, String task_title, String task_desc,OnShareViewListener listener,OnSharedListener sharedListener,int number) {
		this.context = context;
		this.url = url;
		this.picUrl = picUrl;
		this.task_title = task_title;
		this.task_desc = task_desc;
		this.listener = listener;
		this.sharedListener = sharedListener;
		this.number = number;
		view = LayoutInflater.from(context).inflate(R.layout.layout_lib_share_three,null);
		window = PopupWindowUtil.getPopupWindow(context,view);
		initViewThree();
	}

	private void initViewThree(){
		view.findViewById(R.id.shareview_bg).setOnClickListener(this);
		view.findViewById(R.id.friend_btn).setOnClickListener(this);
		view.findViewById(R.id.sina_btn).setOnClickListener(this);
		view.findViewById(R.id.qzone_btn).setOnClickListener(this);
		view.findViewById(R.id.lib_share_quit).setOnClickListener(this);
	}


	/**
	 * The background and quit views are wired too; their clicks only close the popup, since
	 * onClick has no branch for them.
	 */
	private void initView(){
		view.findViewById(R.id.shareview_bg).setOnClickListener(this);
		view.findViewById(R.id.wx_btn).setOnClickListener(this);
		view.findViewById(R.id.friend_btn).setOnClickListener(this);
		view.findViewById(R.id.sina_btn).setOnClickListener(this);
		view.findViewById(R.id.qq_btn).setOnClickListener(this);
		view.findViewById(R.id.qzone_btn).setOnClickListener(this);
		view.findViewById(R.id.copy_btn).setOnClickListener(this);
		view.findViewById(R.id.lib_share_quit).setOnClickListener(this);
	}

	public void showAtLocation(View v){
		window.showAtLocation(v, Gravity.NO_GRAVITY,0,0);
	}

	/** 显示进度框*/
	private void showProgressDialog(){
		if(progressDialog == null){
			progressDialog = new Progress_Dialog(context);
		}
		progressDialog.setMessage(context.getString(R.string.loading_value));
		progressDialog.show();
	}
	
	/**
	 * @return void
	 * @Description 隐藏进度框
	 */
	public void dismissProgressDialog() {
		// The isShowing check makes repeated calls from several callbacks harmless.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The popup closes first on every click, including the background and quit views, which
		// match no branch below.
		window.dismiss();
		if(id == R.id.wx_btn){
			// If the WeChat client is not installed, a toast is shown and no share or progress
			// dialog is started.
			if(!ShareSDK.getPlatform(Wechat.NAME).isClientValid()){
				WKToast.show(context, "请安装微信客户端");
				return;
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(task_title);
			sp.setText(task_desc);
			sp.setUrl(url);
			sp.setImageUrl(picUrl);
			// WeChat and Moments pass the link with setUrl and a webpage type, while QQ and QZone
			// pass it with setTitleUrl.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			share(sp, Wechat.NAME);
		}else if(id == R.id.friend_btn){
			if(!ShareSDK.getPlatform(Wechat.NAME).isClientValid()){
				WKToast.show(context, "请安装微信客户端");
				return;
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(task_title);
			sp.setText(task_desc);
			sp.setUrl(url);
			sp.setImageUrl(picUrl);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			share(sp, WechatMoments.NAME);
		}else if(id == R.id.qq_btn){
			if(!ShareSDK.getPlatform(QQ.NAME).isClientValid()){
				WKToast.show(context, "请安装QQ客户端");
				return;
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(task_title);
			sp.setText(task_desc);
			sp.setTitleUrl(url);
			sp.setImageUrl(picUrl);
			share(sp, QQ.NAME);
		}else if(id == R.id.qzone_btn){
			if(!ShareSDK.getPlatform(QQ.NAME).isClientValid()){
				WKToast.show(context, "请安装QQ客户端");
				return;
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(task_title);
			sp.setText(task_desc);
			sp.setTitleUrl(url);
			sp.setImageUrl(picUrl);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			share(sp, QZone.NAME);
		}else if(id == R.id.sina_btn){
			Platform.ShareParams sp = new Platform.ShareParams();
			// Weibo gets the link inside the text, for example title "Logo design" and url "u"
			// give "Logo design u"; no title is set.
			sp.setText(task_title+" "+url);
			sp.setImageUrl(picUrl);
			share(sp, SinaWeibo.NAME);
		} else if(id == R.id.copy_btn){
			WKStringUtil.copy(context, url);
		}
	}

	/**
	 * The listener is set before share so the callbacks reach this object; the progress dialog is
	 * shown after the share starts.
	 */
	private void share(Platform.ShareParams sp, String platformName) {
		platform = null;
		platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(this);
		platform.share(sp);
		showProgressDialog();
	}


	/**
	 * Waits until GlideImageLoad reports through onDownEnd, then shares text followed by
	 * task_desc, so text "Nice " and desc "job" give "Nice job".
	 */
	public void sinaShare(final String text){
		GlideImageLoad.getSDcardPath(context,picUrl,new GlideImageLoad.OnImageDownListener() {
			@Override
			public void onDownEnd(File file) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setText(text+task_desc);
				sp.setTitleUrl(url);
				sp.setImageUrl(picUrl);
				share(sp, SinaWeibo.NAME);
			}
		});
	}

	public interface OnShareViewListener{
		void sinaShare(String url,String task_desc);
	}

	@Override
	public void onComplete(Platform platform, int i,
						   HashMap<String, Object> hashMap) {
		L.e("ShareView onComplete"+platform.getName());
		// obtainMessage takes a pooled Message that is already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.arg1 = 0;
		msg.obj = platform.getName();
		handler.sendMessage(msg);
		// The progress dialog is closed straight after posting the message, without waiting for
		// the handler to run.
		dismissProgressDialog();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 1;
		handler.sendMessage(msg);
		dismissProgressDialog();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 2;
		handler.sendMessage(msg);
		dismissProgressDialog();
	}

	public interface OnSharedListener{
		void shareSuccess(String name);
		void shareError();
	}
}
