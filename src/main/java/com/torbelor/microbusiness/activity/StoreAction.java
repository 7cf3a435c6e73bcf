package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.microbusiness.manager.GoodsDataManager;

/**
 * The goods items of the goods page's store, as the page holds it.
 */
class StoreAction implements IDataAction {
	private final SkuGoodsDetailsActivity activity;

	StoreAction(SkuGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return GoodsDataManager.getStoreGoods(activity.storeItem);
	}
}
