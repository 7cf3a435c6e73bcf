package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.event.PayReslutEvent;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.util.ServerReply;

import de.greenrobot.event.EventBus;

/**
 * The address screen's messages: 0, after the "save failed" note, closes it; 1, the server's reply
 * to a save or delete: done, the address list reloads (PayReslutEvent "1") and the screen closes,
 * else the server's reason (a network error when no reply came) shows in a toast.
 */
class AddressHandler extends Handler {
	private final AddressModifyActivity activity;
	private final Activity owner;

	AddressHandler(AddressModifyActivity activity, Activity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isFinishing()) {
			return;
		}
		if (msg.what == 0) {
			DialogUtils.disMissRemind();
			activity.finish();
			return;
		}
		ResultBean resultBean = (ResultBean) msg.obj;
		if (ServerReply.isOk(activity, resultBean)) {
			EventBus.getDefault().post(new PayReslutEvent("1"));
			activity.finish();
		}
	}
}
