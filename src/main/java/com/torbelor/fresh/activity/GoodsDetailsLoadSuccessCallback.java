/*
 * Asks NetTransPort for the store's goods, using the saved token and the id and type of the
 * activity's storeItem, and returns the reply unchanged as this action's result.
 */
package com.torbelor.fresh.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Loads the machine's goods as they are now; GoodsDetailsLoadErrorCallback shows the item's.
 */
class GoodsDetailsLoadSuccessCallback implements IDataAction {
	private final FmGoodsDetailsActivity activity;

	GoodsDetailsLoadSuccessCallback(FmGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).getSkuGoods(AccountPrefs.getToken(activity), activity.storeItem.getId(),
				activity.storeItem.getType());
	}
}
