package com.torbelor.microbusiness.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the official points screen's message (0, its text in obj) in a dialog, unless the screen
 * is closing.
 */
class PointsHandler extends Handler {
	private final SkuOfficialPointsActivity activity;
	private final Context context;

	PointsHandler(SkuOfficialPointsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.showDialog(context, (String) msg.obj);
		}
	}
}
