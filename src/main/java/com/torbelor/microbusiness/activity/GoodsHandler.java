package com.torbelor.microbusiness.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * The goods page's cart: 1 adds a unit, 2 takes one off, 10 takes the amount the store came back
 * with from the submit screen; each shows the cart again.
 */
class GoodsHandler extends Handler {
	private final SkuGoodsDetailsActivity activity;

	GoodsHandler(SkuGoodsDetailsActivity activity, Context context) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.cartAction.actionExecute(1);
			break;
		case 2:
			activity.cartAction.actionExecute(-1);
			break;
		case 10:
			activity.goodsAction.actionExecute(activity.storeAction.actionExecute(null));
			break;
		default:
			return;
		}
		activity.updateCart();
	}
}
