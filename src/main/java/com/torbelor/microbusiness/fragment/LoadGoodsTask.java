package com.torbelor.microbusiness.fragment;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Loads a store's goods (token, store id, store type) for its goods tab; the reply goes to the
 * tab's StoreRefreshHandler as message 1.
 */
class LoadGoodsTask extends AsyncTask<String, Void, ResultBean> {
	private final SkuStoreDetailsGoodsFragment fragment;
	private final NetTransPort netTransPort;

	LoadGoodsTask(SkuStoreDetailsGoodsFragment fragment) {
		this.fragment = fragment;
		this.netTransPort = NetTransPort.newInstance(fragment.activity);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return netTransPort.getSkuGoods(params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		fragment.refreshHandler.obtainMessage(1, resultBean).sendToTarget();
	}
}
