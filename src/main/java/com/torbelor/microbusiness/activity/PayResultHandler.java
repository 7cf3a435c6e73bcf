package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * The pay channels' answers for a points package: 1 UnionPay's trade number (its pay screen opens),
 * 2 WeChat's pay parameters (the request goes to WeChat), 3 the order after WeChat paid it (the
 * result), 0 the server's reason (or a network error). Nothing reaches a closed page.
 */
class PayResultHandler extends Handler {
	private final Activity owner;
	private final SkuExchangePointsActivity activity;

	PayResultHandler(Activity owner, SkuExchangePointsActivity activity) {
		this.owner = owner;
		this.activity = activity;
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
			boolean paid = TextUtils.equals(((SkuOrderItem) msg.obj).getState(), "1");
			activity.showResultDialog(paid ? "success" : "fail", activity.getString(paid
					? R.string.gw_card_union_pay_result_success : R.string.gw_card_union_pay_result_fail));
			break;
		default:
			ToastDialog.show(owner, msg.obj == null ? activity.getString(R.string.net_disable) : (String) msg.obj, 1);
			break;
		}
	}
}
