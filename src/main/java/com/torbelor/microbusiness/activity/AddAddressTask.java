/*
 * Runs the save off the main thread: onPreExecute raises the note, doInBackground calls
 * saveAddress with the first two strings, and onPostExecute closes the note before posting the
 * reply, even a null one, to the activity's handler.
 */
package com.torbelor.microbusiness.activity;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * Sends a new address (token, the address JSON) under a "saving" note; AddressHandler takes the
 * reply (message 1).
 */
class AddAddressTask extends AsyncTask<String, Void, ResultBean> {
	final AddressModifyActivity activity;

	AddAddressTask(AddressModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		DialogUtils.popRemindDialog(activity.context, R.string.microbusiness_address_saving);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		// execute needs at least two strings; with fewer, this line throws
		// ArrayIndexOutOfBoundsException.
		return NetTransPort.newInstance(activity.context).saveAddress(params[0], params[1], true);
	}

	@Override
	protected void onPostExecute(ResultBean result) {
		DialogUtils.disMissRemind();
		activity.handler.obtainMessage(1, result).sendToTarget();
	}
}
