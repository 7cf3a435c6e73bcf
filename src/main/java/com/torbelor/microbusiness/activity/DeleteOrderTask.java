package com.torbelor.microbusiness.activity;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * Deletes the closed order shown (token, code); once deleted the page goes back as the back key
 * does. The server's answer, or a network error, goes in a toast.
 */
class DeleteOrderTask extends AsyncTask<String, Void, ResultBean> {
	private final SkuOrderDetailsActivity activity;
	private final NetTransPort netTransPort;

	DeleteOrderTask(SkuOrderDetailsActivity activity) {
		this.activity = activity;
		this.netTransPort = NetTransPort.newInstance(activity);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return netTransPort.deleteSkuOrder(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		ToastDialog.show(activity, resultBean == null ? activity.getString(R.string.sku_no_internet_connection_text)
				: resultBean.getReason(), 1);
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			activity.onBackPressed();
		}
	}
}
