/*
 * Handles only the push-received broadcast: it signals the app's own screens and opens the message
 * detail with the push alert text.
 */
package com.torbelor.gwtkey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.gwtkey.activity.MessageDetailActivity;
import com.torbelor.gwtkey.data.Constant;

/**
 * 极光推送消息接收: 通知账户页有新消息(红点), 并打开消息详情显示推送内容
 */
public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// setPackage keeps this broadcast inside the app.
			context.sendBroadcast(new Intent(Constant.JPUSH_NEW_MESSAGE).setPackage(context.getPackageName()));
			Intent detail = new Intent(context, MessageDetailActivity.class);
			detail.putExtra("TAG", "JPush");
			detail.putExtra(JPushInterface.EXTRA_ALERT, intent.getStringExtra(JPushInterface.EXTRA_ALERT));
			// Needed because a receiver's context is not an activity and cannot start one without
			// a new task.
			detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(detail);
		}
	}
}
