package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Loads the store's details (with its points offers and its distance from the shop's position);
 * LoadFailureCallback takes the reply.
 */
class LoadSuccessCallback implements IDataAction {
	private final SkuStoreDetailsActivity activity;

	LoadSuccessCallback(SkuStoreDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity.context).getSkuStoreDetail(activity.storeItem.getId(),
				CityPrefs.readString(activity.context, "Lat"), CityPrefs.readString(activity.context, "Lng"));
	}
}
