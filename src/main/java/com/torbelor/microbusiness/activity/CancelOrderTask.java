package com.torbelor.microbusiness.activity;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * Cancels the order (token, code, reason). Once the server has cancelled it, says so and closes
 * the screen; otherwise the server's reason, or a network error, goes in a toast.
 */
class CancelOrderTask extends AsyncTask<String, Void, ResultBean> {
	private final SkuCancleOrderActivity activity;
	private final NetTransPort netTransPort;

	CancelOrderTask(SkuCancleOrderActivity activity) {
		this.activity = activity;
		this.netTransPort = NetTransPort.newInstance(activity);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return netTransPort.cancelSkuOrder(params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		if (resultBean == null) {
			ToastDialog.show(activity, activity.getString(R.string.common_dialog_net_error), 1);
			return;
		}
		ToastDialog.show(activity, resultBean.getReason(), 1);
		if ("1".equals(resultBean.getResultCode())) {
			activity.finish();
		}
	}
}
