package com.torbelor.microbusiness.activity;

/**
 * Off the main thread: the order being paid, as the server has it.
 */
class SkuPayResultQueryAction extends SkuPayVerifyAction {

	SkuPayResultQueryAction(SkuPayActivity activity) {
		super(activity, activity.orderInfo.getOrderNum());
	}
}
