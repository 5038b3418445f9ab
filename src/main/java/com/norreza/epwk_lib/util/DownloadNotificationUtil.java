/*
 * Shows a download notification for an id with a custom progress layout, updates its progress, and
 * then switches it to a failure or completion state whose tap opens the downloaded file.
 * buildNotification must run first, since it is the only place manager and notif are set. The
 * other methods change and re-post that same Notification object, so one instance tracks one
 * download at a time. On a finished APK the notice is posted and installation is also started
 * directly.
 */
package com.norreza.epwk_lib.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.norreza.epwk_lib.R;

import java.io.File;

public class DownloadNotificationUtil {
	private NotificationManager manager = null;
	private Notification notif = null;
	private Context context;
	private int app_icon;
	
	public DownloadNotificationUtil(Context context, int app_icon){
		this.context = context;
		this.app_icon = app_icon;
	}
	
	/**
	 * 创建通知栏提示
	 * @param name 任务名称
	 * @param notifid 通知id
	 */
	public void buildNotification(String name, int notifid){
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notif = new Notification();
		// Auto-cancel removes the notification once the user taps it.
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		notif.icon = R.mipmap.small_logo;
		notif.tickerText = name + context.getString(R.string.start_down);
		notif.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
		// The progress bar maximum is 100, so setProgress expects a percentage; 45 fills the bar
		// to 45 and ends the title with "45%".
		notif.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
		notif.contentView.setTextViewText(R.id.title, name + context.getString(R.string.downing) + "0%");
		notif.contentView.setImageViewResource(R.id.icon, app_icon);
		manager.notify(notifid, notif);
	}
	/**
	 * 设置通知进度
	 * @param progress 目前的进度
	 * @param name
	 * @param notifid
	 */
	public void setProgress(int progress, String name , int notifid){
		// Does nothing if buildNotification has not been called yet.
		if (notif != null && notif.contentView != null) {
			notif.contentView.setProgressBar(R.id.progressBar, 100, progress, false);
			notif.contentView.setTextViewText(R.id.title, name + context.getString(R.string.downing) + progress + "%");
			notif.contentView.setImageViewResource(R.id.icon, app_icon);
			manager.notify(notifid, notif);
		}
	}
	
	/**
	 * 设置下载失败
	 * @param name
	 * @param notifid
	 */
	public void setStateFailure(String name, int notifid){
		notif.icon = R.mipmap.small_logo;
		notif.setLatestEventInfo(context, name, context.getString(R.string.downerror), null);
		manager.notify(notifid, notif);
	}
	
	/**
	 * 下载文件成功
	 * @param file
	 * @param name
	 * @param notifid
	 */
	public void setFileSuccess(File file, String name, int notifid){
		Intent intent = new Intent("android.intent.action.VIEW");
		String type = WKStringUtil.getLastType(name).toLowerCase();
		if(type.equals("doc")){
			intent.setDataAndType(Uri.fromFile(file), "application/msword");  
		}else if(type.equals("docx")){
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		}else{
			intent.setDataAndType(Uri.fromFile(file),"*/*");
		}
		
		PendingIntent pend = PendingIntent.getActivity(context, 0 , intent, 0);
		notif.icon = R.mipmap.small_logo;
		notif.defaults = Notification.DEFAULT_SOUND;
		notif.setLatestEventInfo(context, name, context.getString(R.string.downend_file), pend);
		manager.notify(notifid, notif);
	
	}
	
	/**
	 * 下载Apk成功
	 * @param file
	 * @param name
	 * @param notifid
	 */
	public void setStateSuccess(File file, String name, int notifid){
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent pend = PendingIntent.getActivity(context, 0 ,
		intent, 0);
		notif.icon = R.mipmap.small_logo;
		notif.defaults = Notification.DEFAULT_SOUND;
		notif.setLatestEventInfo(context, name, context.getString(R.string.downend),pend);
		manager.notify(notifid, notif);
		// After the completion notice is posted, installation is started straight away through
		// AppUtil.installApk.
		AppUtil.installApk(context, file);
		
	}
}
