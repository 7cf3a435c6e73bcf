package com.torbelor.fresh.fragment;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Loads a page of the fresh machines nearest the tab's position whose name or goods hold its
 * keyword: the argument is the page, 0 for the first again. StoreHandler shows it. The position is
 * kept ("Lat", "Lng") for the shop's other store lists.
 */
class StoreRefreshTask extends AsyncTask<Integer, Void, ResultBean> {
	private final FmStoreFragment fragment;
	private final NetTransPort netTransPort;

	StoreRefreshTask(FmStoreFragment fragment) {
		this.fragment = fragment;
		this.netTransPort = NetTransPort.newInstance(fragment.hostActivity);
	}

	@Override
	protected void onPreExecute() {
		fragment.loading = true;
		PreferenceUtils.setPrefString(fragment.hostActivity, PreferenceConst.PRE_NAME, "Lat", fragment.latitude);
		PreferenceUtils.setPrefString(fragment.hostActivity, PreferenceConst.PRE_NAME, "Lng", fragment.longitude);
	}

	@Override
	protected ResultBean doInBackground(Integer... pages) {
		int page = pages[0] == 0 ? 1 : pages[0];
		return netTransPort.getFmStores(fragment.latitude, fragment.longitude, String.valueOf(page), fragment.keyword);
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		fragment.storeHandler.obtainMessage(0, resultBean).sendToTarget();
	}
}
