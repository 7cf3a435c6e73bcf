package com.torbelor.fresh.fragment;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Loads the first page of the signed-in user's orders at the fresh machines (the tab's store type
 * and state); OrderHandler shows it.
 */
class OrderInitTask extends AsyncTask<Integer, Void, ResultBean> {
	final FmOrderFragment fragment;
	private final NetTransPort netTransPort;
	private final String token;
	private final String gwNumber;

	OrderInitTask(FmOrderFragment fragment) {
		this.fragment = fragment;
		this.netTransPort = NetTransPort.newInstance(fragment.hostActivity);
		this.token = fragment.decryptText(PreferenceUtils.getPrefString(fragment.hostActivity, PreferenceConst.PRE_NAME, "token", ""));
		this.gwNumber = fragment.decryptText(PreferenceUtils.getPrefString(fragment.hostActivity, PreferenceConst.PRE_NAME, "gwNumber", ""));
	}

	/** The page to load. */
	int page() {
		return 1;
	}

	@Override
	protected ResultBean doInBackground(Integer... params) {
		return netTransPort.getFmOrders(token, gwNumber, String.valueOf(page()), FmOrderFragment.defaultStatus,
				FmOrderFragment.statusFilter);
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		new OrderHandler(fragment, fragment).obtainMessage(0, resultBean).sendToTarget();
	}
}
