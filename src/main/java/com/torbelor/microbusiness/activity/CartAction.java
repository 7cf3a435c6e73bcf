package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;

/**
 * Changes how many units of the page's goods item the cart holds by the given step, between none
 * and the stock.
 */
class CartAction implements IDataAction {
	private final SkuGoodsDetailsActivity activity;

	CartAction(SkuGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		int amount = Integer.parseInt(activity.goodsItem.getAmount()) + (Integer) obj;
		int stock = Integer.parseInt(activity.goodsItem.getStock());
		activity.goodsItem.setAmount(String.valueOf(Math.max(0, Math.min(stock, amount))));
		return activity.goodsItem;
	}
}
