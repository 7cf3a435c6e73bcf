package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.PaymentItem;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * The account as the server has it (BalanceLoader's reply): once it checks out, the package is paid
 * by UnionPay and the pay button is enabled; a refusal or no network is said.
 */
class BalanceLoadListener implements IDataAction {
	private final SkuExchangePointsActivity activity;

	BalanceLoadListener(SkuExchangePointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean result = (ResultBean) obj;
		if (result != null && "1".equals(result.getResultCode())) {
			activity.selectedPayment = new PaymentItem("UNION_PAY");
		} else if (!activity.isFinishing()) {
			ToastDialog.show(activity, result == null ? activity.getString(R.string.net_disable) : result.getReason(), 1);
		}
		activity.updatePayButton();
		return null;
	}
}
