package com.torbelor.gwtkey.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.util.NetTransPort;

import java.util.LinkedList;

/**
 * Loads the adverts of a place (params: the request's token, the place) and shows them on the pay panel.
 */
class AdvertDataTask extends AsyncTask<String, Void, ResultBean> {
	private GWKeyPayView view;

	AdvertDataTask(GWKeyPayView view) {
		this.view = view;
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return NetTransPort.newInstance(view.context).getAdvert(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(ResultBean result) {
		if (result != null && TextUtils.equals("1", result.getResultCode())
				&& !((LinkedList) result.getResultData()).isEmpty()) {
			view.showAdverts((LinkedList) result.getResultData());
		}
	}
}
