package com.torbelor.fresh.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * The pay channels' answers: 1 UnionPay's trade number (its pay screen opens), 2 WeChat's pay
 * parameters (the request goes to WeChat), 3 the order after WeChat paid it (paid or not, in the
 * result dialog), 0 the server's reason (or a network error) in a dialog. Nothing reaches a closed
 * page.
 */
class PayHandler extends Handler {
	private final FmPayActivity activity;
	private final Activity owner;

	PayHandler(FmPayActivity activity, Activity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isFinishing()) {
			return;
		}
		DialogUtils.disMissRemind();
		switch (msg.what) {
		case 1:
			activity.startUnionPay((String) msg.obj);
			break;
		case 2:
			activity.startWeChatPay((String) msg.obj);
			break;
		case 3:
			activity.showResultDialog(activity.getString(TextUtils.equals(((SkuOrderItem) msg.obj).getState(), "1")
					? R.string.pay_success : R.string.sku_pay_not_paid));
			break;
		default:
			activity.showAlert(activity, msg.obj == null ? activity.getString(R.string.error_404) : (String) msg.obj);
			break;
		}
	}
}
