package com.torbelor.fresh.activity;

import android.text.TextUtils;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * The order as the server has it, before a card payment: paid already, it says so; else the payment
 * goes on by the way chosen.
 */
class PayInfoErrorCallback implements IDataAction {
	final FmPayActivity activity;

	PayInfoErrorCallback(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean resultBean = (ResultBean) obj;
		if (activity.isFinishing() || !ServerReply.isOk(activity, resultBean)) {
			return null;
		}
		done(TextUtils.equals(((SkuOrderItem) resultBean.getResultData()).getState(), "1"));
		return null;
	}

	/** What follows once the order's state is known. */
	void done(boolean paid) {
		if (paid) {
			activity.showResultDialog(activity.getString(R.string.pay_success));
		} else {
			activity.submitPayment(activity.selectedPayment.getName());
		}
	}
}
