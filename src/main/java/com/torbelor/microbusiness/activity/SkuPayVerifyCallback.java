package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * The order as the server has it: its result page, paid or not.
 */
class SkuPayVerifyCallback extends SkuPayLoadBalanceCallback {

	SkuPayVerifyCallback(SkuPayActivity activity) {
		super(activity);
	}

	@Override
	void done(ResultBean result) {
		SkuPayHandler.showResult(activity, (SkuOrderItem) result.getResultData());
	}
}
