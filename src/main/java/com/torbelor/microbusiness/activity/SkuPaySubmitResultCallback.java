package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * The points payment's reply: paid, the order's result page; refused (wrong pay password, too few
 * points...), the server's reason in a dialog.
 */
class SkuPaySubmitResultCallback implements IDataAction {
	private final SkuPayActivity activity;
	private final ResultBean payResult;

	SkuPaySubmitResultCallback(SkuPayActivity activity, ResultBean payResult) {
		this.activity = activity;
		this.payResult = payResult;
	}

	@Override
	public Object actionExecute(Object obj) {
		if (activity.isFinishing()) {
			return null;
		}
		if (payResult != null && "1".equals(payResult.getResultCode())) {
			SkuPayHandler.showResult(activity, (SkuOrderItem) payResult.getResultData());
		} else {
			activity.showErrorDialog(activity, payResult == null ? activity.getString(R.string.net_disable) : payResult.getReason());
		}
		return null;
	}
}
