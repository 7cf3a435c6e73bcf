package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Loads page pageIndex of the stores of the list's category, nearest the shop's position first;
 * ShopLoadErrorCallback takes the reply.
 */
class ShopLoadCallback implements IDataAction {
	private final SkuShopListActivity activity;

	ShopLoadCallback(SkuShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity.context).getSkuStores(CityPrefs.readString(activity.context, "Lat"),
				CityPrefs.readString(activity.context, "Lng"), String.valueOf(activity.pageIndex), activity.menuId, "");
	}
}
