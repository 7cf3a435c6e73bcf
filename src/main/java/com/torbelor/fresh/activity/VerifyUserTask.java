package com.torbelor.fresh.activity;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * For a store that delivers, checks with the server that the user (token, GW number) is still
 * signed in; StoreHandler takes the reply as message 2.
 */
class VerifyUserTask extends AsyncTask<String, Void, ResultBean> {
	private final FmStoreSubmitActivity activity;
	private final NetTransPort netTransPort;

	VerifyUserTask(FmStoreSubmitActivity activity) {
		this.activity = activity;
		this.netTransPort = NetTransPort.newInstance(activity);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return netTransPort.checkToken(params[1], params[0]);
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		activity.handler.obtainMessage(2, resultBean).sendToTarget();
	}
}
