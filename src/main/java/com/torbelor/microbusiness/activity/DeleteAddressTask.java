package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Deletes the address (token, its id), as AddAddressTask saves one.
 */
class DeleteAddressTask extends AddAddressTask {

	DeleteAddressTask(AddressModifyActivity activity) {
		super(activity);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return NetTransPort.newInstance(activity.context).deleteAddress(params[0], params[1]);
	}
}
