package com.torbelor.fresh.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;

/**
 * After a points payment: a paid order says so; otherwise the payment's reply tells why (its
 * reason, or a network error).
 */
class QueryResultErrorCallback extends PayInfoErrorCallback {
	private final ResultBean payReply;

	QueryResultErrorCallback(FmPayActivity activity, ResultBean payReply) {
		super(activity);
		this.payReply = payReply;
	}

	@Override
	void done(boolean paid) {
		if (paid) {
			activity.showResultDialog(activity.getString(R.string.pay_success));
		} else {
			activity.showAlert(activity, payReply == null ? activity.getString(R.string.error_404) : payReply.getReason());
		}
	}
}
