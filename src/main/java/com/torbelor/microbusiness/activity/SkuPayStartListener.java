package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;

/**
 * A card payment with no channel chosen goes by UnionPay, once the account checks out
 * (BalanceLoader's reply).
 */
class SkuPayStartListener extends SkuPayLoadBalanceCallback {

	SkuPayStartListener(SkuPayActivity activity) {
		super(activity);
	}

	@Override
	void done(ResultBean result) {
		activity.requestPayment(activity.orderInfo.getOrderNum(), "UNION_PAY");
	}
}
