package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;

/**
 * The server's answer to a card payment asked for: UnionPay's trade number opens its pay screen.
 */
class SkuPayRequestCallback extends SkuPayLoadBalanceCallback {

	SkuPayRequestCallback(SkuPayActivity activity) {
		super(activity);
	}

	@Override
	void done(ResultBean result) {
		activity.startUnionPay((String) result.getResultData());
	}
}
