package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * The points package ordered: pays it by the chosen channel; a refusal (the server's reason) or no
 * network is said.
 */
class SubmitOrderCallback implements IDataAction {
	private final SkuExchangePointsActivity activity;

	SubmitOrderCallback(SkuExchangePointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean result = (ResultBean) obj;
		if (result != null && "1".equals(result.getResultCode())) {
			activity.payOrderInfo = (PayOrderInfo) result.getResultData();
			activity.pay();
		} else {
			DialogUtils.disMissRemind();
			ToastDialog.show(activity, result == null ? activity.getString(R.string.net_disable) : result.getReason(), 1);
		}
		return null;
	}
}
