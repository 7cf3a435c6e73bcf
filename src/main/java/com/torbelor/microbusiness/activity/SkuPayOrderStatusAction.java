package com.torbelor.microbusiness.activity;

/**
 * Off the main thread: whether the order being paid is paid now, as the server has it.
 */
class SkuPayOrderStatusAction extends SkuPayVerifyAction {

	SkuPayOrderStatusAction(SkuPayActivity activity) {
		super(activity, activity.orderInfo.getOrderNum());
	}
}
