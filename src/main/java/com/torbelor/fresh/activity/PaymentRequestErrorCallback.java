package com.torbelor.fresh.activity;

import android.text.TextUtils;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * The server's answer to a card payment asked for: UnionPay's trade number opens its pay screen,
 * WeChat's parameters go to WeChat; else the reason (or a network error) in a dialog.
 */
class PaymentRequestErrorCallback implements IDataAction {
	private final FmPayActivity activity;

	PaymentRequestErrorCallback(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean resultBean = (ResultBean) obj;
		if (activity.isFinishing()) {
			return null;
		}
		if (resultBean == null || !"1".equals(resultBean.getResultCode())) {
			activity.showAlert(activity, resultBean == null ? activity.getString(R.string.error_404) : resultBean.getReason());
		} else if (TextUtils.equals(activity.selectedPayment.getName(), "WX_PAY")) {
			activity.startWeChatPay((String) resultBean.getResultData());
		} else {
			activity.startUnionPay((String) resultBean.getResultData());
		}
		return null;
	}
}
