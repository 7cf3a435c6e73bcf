package com.torbelor.fresh.activity;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * Places the order: the ten values FmStoreSubmitActivity gives (token, store id, store type,
 * address id, pay mode, time, comment, GW number, products, freight), and for a delivery the
 * receiver the user chose. StoreHandler takes the reply as message 1.
 */
class SubmitOrderTask extends AsyncTask<String, Void, ResultBean> {
	private final FmStoreSubmitActivity activity;
	private final NetTransPort netTransPort;
	private final AddressInfo address;

	SubmitOrderTask(FmStoreSubmitActivity activity) {
		this.activity = activity;
		this.netTransPort = NetTransPort.newInstance(activity);
		this.address = activity.payMode == 2 ? activity.address : null;
	}

	@Override
	protected void onPreExecute() {
		DialogUtils.popRemindDialog(activity, R.string.processing);
	}

	@Override
	protected ResultBean doInBackground(String... d) {
		return netTransPort.submitSkuOrder(d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], d[9],
				address == null ? "" : address.getName(), address == null ? "" : address.getTelephone(),
				address == null ? "" : address.getDistrict_name() + address.getAddress());
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		DialogUtils.disMissRemind();
		activity.handler.obtainMessage(1, resultBean).sendToTarget();
	}
}
