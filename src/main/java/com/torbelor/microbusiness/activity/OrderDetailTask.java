package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * Loads an order (token, code) for a screen to show; the server's reason, or a network error, goes
 * in a toast. Nothing reaches a closed screen.
 */
abstract class OrderDetailTask extends AsyncTask<String, Void, ResultBean> {
	private final Activity activity;
	private final NetTransPort netTransPort;

	OrderDetailTask(Activity activity) {
		this.activity = activity;
		this.netTransPort = NetTransPort.newInstance(activity);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return netTransPort.getSkuOrderDetail(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		if (activity.isFinishing()) {
			return;
		}
		if (resultBean == null || !"1".equals(resultBean.getResultCode())) {
			ToastDialog.show(activity, resultBean == null ? activity.getString(R.string.common_dialog_net_error)
					: resultBean.getReason(), 1);
			return;
		}
		show((SkuOrderItem) resultBean.getResultData());
	}

	/** Shows the order loaded. */
	abstract void show(SkuOrderItem order);
}
