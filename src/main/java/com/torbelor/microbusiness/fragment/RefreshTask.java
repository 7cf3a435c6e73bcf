package com.torbelor.microbusiness.fragment;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Reloads the store tab: its menu and adverts, and a page (the argument, from 0) of the stores
 * nearest the fragment's position, which goes to RefreshHandler. The position is kept ("Lat",
 * "Lng") for the shop's other store lists.
 */
class RefreshTask extends AsyncTask<Integer, Void, ResultBean> {
	private final SkuStoreFragment fragment;
	private final NetTransPort netTransPort;

	RefreshTask(SkuStoreFragment fragment) {
		this.fragment = fragment;
		this.netTransPort = NetTransPort.newInstance(fragment.activity);
	}

	@Override
	protected void onPreExecute() {
		PreferenceUtils.setPrefString(fragment.activity, PreferenceConst.PRE_NAME, "Lat", fragment.latitude);
		PreferenceUtils.setPrefString(fragment.activity, PreferenceConst.PRE_NAME, "Lng", fragment.longitude);
		fragment.menuGridView.getMenuGridView();
		fragment.advertView.getAdvertData();
	}

	@Override
	protected ResultBean doInBackground(Integer... pages) {
		return netTransPort.getSkuStores(fragment.latitude, fragment.longitude, String.valueOf(pages[0] + 1), "0", "");
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		fragment.refreshHandler.obtainMessage(0, resultBean).sendToTarget();
	}
}
