package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Searches the stores whose name, category or goods hold the text, nearest the shop's position
 * first; SearchErrorCallback takes the reply.
 */
class SearchTask implements IDataAction {
	private final SkuSearchActivity activity;
	private final String searchText;

	SearchTask(SkuSearchActivity activity, String searchText) {
		this.activity = activity;
		this.searchText = searchText;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity.context).getSkuStores(CityPrefs.readString(activity.context, "Lat"),
				CityPrefs.readString(activity.context, "Lng"), "1", "0", searchText);
	}
}
