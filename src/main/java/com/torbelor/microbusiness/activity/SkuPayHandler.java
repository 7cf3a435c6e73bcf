package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * The pay channels' answers: 1 UnionPay's trade number (its pay screen opens), 2 WeChat's pay
 * parameters (the request goes to WeChat), 3 the order after WeChat paid it (the result page), 0
 * the server's reason (or a network error) in a dialog. Nothing reaches a closed page.
 */
class SkuPayHandler extends Handler {
	private final Activity owner;
	private final SkuPayActivity activity;

	SkuPayHandler(Activity owner, SkuPayActivity activity) {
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
			activity.sendWeChatPay((String) msg.obj);
			break;
		case 3:
			showResult(activity, (SkuOrderItem) msg.obj);
			break;
		default:
			activity.showErrorDialog(activity, msg.obj == null ? activity.getString(R.string.net_disable) : (String) msg.obj);
			break;
		}
	}

	/** The result page of the order: paid ("1") with its goods code, or not ("0") with the reason. */
	static void showResult(SkuPayActivity activity, SkuOrderItem order) {
		Intent intent = new Intent(activity, SkuPayResultActivity.class);
		intent.putExtra("orderInfo", order);
		if (TextUtils.equals(order.getState(), "1")) {
			intent.putExtra("result", "1");
		} else {
			intent.putExtra("result", "0");
			intent.putExtra("reason", TextUtils.isEmpty(order.getSeller_remark())
					? activity.getString(R.string.sku_pay_not_paid) : order.getSeller_remark());
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}
}
