/*
 * Broadcast receiver for two push actions, compared against e.f and e.h_3. Each message marks
 * setJpush and parses its JSON extra into the shared MessageSiteManager. The type field picks the
 * target activity. Type 0 messages that arrive while the app is unlocked and in front are
 * broadcast in-app instead. Other messages become a notification, or for the second action the
 * activity opens at once.
 */
package com.norreza.weikeparttime.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import cn.jpush.android.api.e;

import com.norreza.epwk_lib.BaseActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.util.L;
import com.norreza.weikeparttime.android.MessageListActivity;
import com.norreza.weikeparttime.android.MessageSiteActivity;
import com.norreza.weikeparttime.android.MessageTaskSystemActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.RestrictionActivity;
import com.norreza.weikeparttime.android.ServiceDetailActivity;
import com.norreza.weikeparttime.android.ShopDetailActivity;
import com.norreza.weikeparttime.android.ShowPushInfoActivity;
import com.norreza.weikeparttime.android.TaskDetailActivity;
import com.norreza.weikeparttime.android.device.RomHelper;
import com.norreza.weikeparttime.android.model.MessageSiteManager;
import com.norreza.weikeparttime.android.myapplication.WkApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	private NotificationManager nm;

	/**
	 * Static, so it keeps counting across onReceive calls while the process lives; it restarts at
	 * 0 with a new process.
	 */
	static int REQUEST_CODE = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();

		L.e("onReceive");

		// Actions other than these two are ignored; only the e.h_3 action opens the activity
		// directly.
		if (e.f.equals(intent.getAction())) {
			handleMessage(context, bundle, false);
		} else if (e.h_3.equals(intent.getAction())) {
			handleMessage(context, bundle, true);
		}
	}

	/**
	 * 处理消息
	 *
	 * @param context
	 * @param bundle
	 * @param isDirect 是否直接阅读
	 */
	private void handleMessage(Context context, Bundle bundle, boolean isDirect) {
		String push_title = bundle.getString(e.u);
		String push_extra = bundle.getString(e.x);
		SharedManager sharedManager = SharedManager.getInstance(context);
		sharedManager.setJpush();
		// The current value is passed and then incremented: the first message gets 0 and leaves
		// the counter at 1.
		dispatchPush(context, push_title, push_extra, REQUEST_CODE++,isDirect);
	}




	/**
	 * 设置解析调度
	 *
	 * @param context 上下文
	 * @param title   推送信息标题
	 * @param extra   extra
	 */
	private void dispatchPush(Context context, String title, String extra, int requestCode,boolean isDirect) {
		// Stays null if parsing fails before the switch assigns it.
		Intent intent = null;
		MessageSiteManager messageSiteManager = MessageSiteManager.getInstance();
		try {
			// A missing or mistyped key throws JSONException and skips the switch. Fields already
			// stored in the shared MessageSiteManager stay updated.
			JSONObject jsonObject = new JSONObject(extra);
			String msg_id = jsonObject.getString("msg_id");
			int type = jsonObject.getInt("type");
			messageSiteManager.setUid(jsonObject.getInt("uid"));
			messageSiteManager.setUsername(jsonObject.getString("username"));
			messageSiteManager.setIcon(jsonObject.getString("icon"));
			int creat_time = jsonObject.getInt("creat_time");
			messageSiteManager.setMessageTime(creat_time);
			String msg_title = jsonObject.getString("title");
			String content = jsonObject.getString("msg_content");
			switch (type) {
				case 0://站内信
					intent = new Intent(context, MessageSiteActivity.class);
					intent.putExtra("message_time", messageSiteManager.getMessageTime());

					// In-app routing applies only while the app is in front and unlocked.
					// Otherwise the message becomes a notification opening MessageSiteActivity
					// without the siteMsg extra.
					if(!RomHelper.isAppBackgroundOrLocked(context)){
						SharedManager sharedManager = SharedManager.getInstance(context);
						// A message from the uid stored as the current chat, with msgState 1, only
						// sends "msg_notify" and posts no notification.
						if(sharedManager.getMsgState() == 1){
							if(messageSiteManager.getUid() == sharedManager.getChatUid()) {
								Intent notifyIntent = new Intent("msg_notify");
								context.sendBroadcast(notifyIntent);
								return;
							}
						}
						// With msgState 0, or a different sender, the manager is broadcast under
						// MSG_ACTION.
						if(sharedManager.getMsgState() == 0 || messageSiteManager.getUid() != sharedManager.getChatUid()) {
							L.e("id = "+messageSiteManager.getUid());
							Intent siteMsgIntent = new Intent(BaseActivity.MSG_ACTION);
							siteMsgIntent.putExtra("siteMsg", messageSiteManager);
							context.sendBroadcast(siteMsgIntent);
							return;
						}
						// Reached only when msgState is neither 0 nor 1 and the sender matches the
						// chat uid.
						intent.putExtra("siteMsg", messageSiteManager);
					}
					break;
				case 1://系统通知
					intent = new Intent(context, MessageTaskSystemActivity.class);
					intent.putExtra("msg_id", msg_id);
					intent.putExtra("creat_time", creat_time);
					intent.putExtra("title", context.getString(R.string.msg_system));
					intent.putExtra("flag", 1);
					break;
				case 11:
					intent = new Intent(context, RestrictionActivity.class);
					intent.putExtra("isHtml", "1");
					intent.putExtra("title", msg_title);
					intent.putExtra("url", content);
					// Types 11 to 15 replace the notification text with the message's own title;
					// types 0, 1 and unknown types keep the push title.
					title = msg_title;
					break;
				case 12:
					intent = new Intent(context, TaskDetailActivity.class);
					intent.putExtra("taskid", content);
					title = msg_title;
					break;
				case 13:
					intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("shop_id", content);
					title = msg_title;
					break;
				case 14:
					intent = new Intent(context, ShowPushInfoActivity.class);
					intent.putExtra("push", 1);
					intent.putExtra("title", msg_title);
					intent.putExtra("content", content);
					title = msg_title;
					break;
				case 15:
					intent = new Intent(context, ServiceDetailActivity.class);
					intent.putExtra("service_id", content);
					title = msg_title;
					break;
				default:
					intent = new Intent(context, MessageListActivity.class);
					break;
			}
			// NEW_TASK is needed because a receiver's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(!isDirect) {
			// The "<br />" tags are removed before the title is rendered as HTML; a push without a
			// title shows an empty text.
			title = title == null ? "" : title.replace("<br />", "");
			try{
				// REQUEST_CODE here is the static counter, already incremented, so it is one above
				// requestCode. For the first message that is 1, while the notification id is 0.
				// FLAG_ONE_SHOT lets the pending intent fire only once.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, intent, PendingIntent.FLAG_ONE_SHOT);
				int icon = R.mipmap.icon_small_notify;
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				// The heading is the R.string.test text from the application. Body and ticker
				// render the title as HTML. setDefaults(0) requests no default sound, vibration or
				// lights.
				builder.setContentTitle(WkApplication.getWkApp().getString(R.string.test)).setContentText(Html.fromHtml(title)).setContentIntent(pendingIntent).setTicker(Html.fromHtml(title)).setWhen(System.currentTimeMillis()).setDefaults(0).setAutoCancel(true).setOngoing(false).setPriority(Notification.PRIORITY_HIGH).setSmallIcon(icon);
				Notification notification = builder.build();
				// Using the per-message requestCode as the notification id gives each message its
				// own entry instead of replacing the last one.
				nm.notify(requestCode, notification);
			}catch (Exception E){
				E.printStackTrace();
			}

		}else if (intent != null) {
			context.startActivity(intent);
		}

	}
}
