package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Sends the edited address (token, the address JSON with its id), as AddAddressTask does.
 */
class ModifyAddressTask extends AddAddressTask {

	ModifyAddressTask(AddressModifyActivity activity) {
		super(activity);
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return NetTransPort.newInstance(activity.context).saveAddress(params[0], params[1], false);
	}
}
