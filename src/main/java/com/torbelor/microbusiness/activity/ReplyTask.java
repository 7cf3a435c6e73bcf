package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * A shop screen's request: a reply that comes after the screen closed is dropped; a refusal shows
 * the server's reason (a network error when no reply came) in a toast; an answer goes to show.
 */
abstract class ReplyTask extends AsyncTask<String, Void, ResultBean> {
	private final Activity activity;

	ReplyTask(Activity activity) {
		this.activity = activity;
	}

	abstract void show(ResultBean result);

	@Override
	protected void onPostExecute(ResultBean result) {
		if (activity.isFinishing()) {
			return;
		}
		if (ServerReply.isOk(activity, result)) {
			show(result);
		}
	}
}
