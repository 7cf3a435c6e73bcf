package com.torbelor.gwtkey.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.torbelor.gwtkey.R;

/**
 * Shows the pay panel's tip for its state: 1 points pay it all, 2 the card, 3 both share it,
 * 4 nothing chosen, 5 the card chosen with no channel to pay by.
 */
@SuppressLint("HandlerLeak")
class PayStateHandler extends Handler {
	private static final int[] TIPS = { R.string.pay_tip_points, R.string.pay_tip_card,
			R.string.pay_tip_both, R.string.pay_tip_none, R.string.pay_tip_no_card };
	private GWKeyPayView view;

	PayStateHandler(GWKeyPayView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.tipView.setText(TIPS[msg.what - 1]);
	}
}
