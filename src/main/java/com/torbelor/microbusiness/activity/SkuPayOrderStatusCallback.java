package com.torbelor.microbusiness.activity;

import android.text.TextUtils;

import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * After a card channel's answer: a paid order goes on to its result page; an unpaid one stays
 * here, to be paid again.
 */
class SkuPayOrderStatusCallback extends SkuPayLoadBalanceCallback {

	SkuPayOrderStatusCallback(SkuPayActivity activity) {
		super(activity);
	}

	@Override
	void done(ResultBean result) {
		SkuOrderItem order = (SkuOrderItem) result.getResultData();
		if (TextUtils.equals(order.getState(), "1")) {
			SkuPayHandler.showResult(activity, order);
		}
	}
}
