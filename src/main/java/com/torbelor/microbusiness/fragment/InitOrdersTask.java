/*
 * The stored token and gwNumber are read and decrypted when the task is constructed, on the
 * calling thread. doInBackground fetches the page that page() returns, and onPostExecute, on the
 * main thread, hands the result to a new OrderHandler as message 0. The execute argument is
 * ignored.
 */
package com.torbelor.microbusiness.fragment;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Loads the first page of the signed-in user's orders; OrderHandler shows it.
 */
class InitOrdersTask extends AsyncTask<Integer, Void, ResultBean> {
	final SkuOrderFragment fragment;
	private final NetTransPort netTransPort;
	private final String token;
	private final String gwNumber;

	InitOrdersTask(SkuOrderFragment fragment) {
		this.fragment = fragment;
		this.netTransPort = NetTransPort.newInstance(fragment.activity);
		// A missing preference falls back to "" before being passed to decryptValue.
		this.token = fragment.decryptValue(PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "token", ""));
		this.gwNumber = fragment.decryptValue(PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "gwNumber", ""));
	}

	/** The page to load. */
	int page() {
		// Always 1 here; because this is an overridable method, a subclass can return a later
		// page.
		return 1;
	}

	@Override
	protected ResultBean doInBackground(Integer... params) {
		// The page goes out as text, so page 1 is sent as "1".
		return netTransPort.getSkuOrders(token, gwNumber, String.valueOf(page()));
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		// A new OrderHandler is made for each result, and a null result is passed on as it is.
		new OrderHandler(fragment, fragment).obtainMessage(0, resultBean).sendToTarget();
	}
}
