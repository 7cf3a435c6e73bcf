package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * The authentication screen's messages: 1, the server's reply to sending the code (the countdown
 * starts, or the reason shows and the code can be asked for again); 2, a countdown tick with the
 * seconds left in arg1 (at 0 the code can be asked for again); 4, the code SMSReceiver read from a
 * text message, filled in. Nothing is shown once the screen is closing.
 */
class AuthenticateHandler extends Handler {
	private final SkuAuthenticateActivity activity;
	private final Activity owner;

	AuthenticateHandler(SkuAuthenticateActivity activity, Activity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
			DialogUtils.disMissRemind();
			ResultBean resultBean = (ResultBean) msg.obj;
			if (ServerReply.isOk(activity, resultBean)) {
				activity.startCountdown();
			} else {
				activity.codeSent = false;
				activity.sendCodeButton.setEnabled(true);
			}
			break;
		case 2:
			if (msg.arg1 > 0) {
				activity.countdownText.setVisibility(View.VISIBLE);
				activity.countdownText.setText(activity.getString(R.string.microbusiness_countdown, msg.arg1));
			} else {
				activity.countdownText.setVisibility(View.INVISIBLE);
				activity.sendCodeButton.setEnabled(true);
			}
			break;
		case 4:
			activity.verifyCodeEdit.setText(msg.getData().getString("code"));
			break;
		default:
			break;
		}
	}
}
