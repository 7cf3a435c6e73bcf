package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.util.NetTransPort;

import java.util.LinkedList;

/**
 * Loads the user's delivery addresses (token, GW number) into the list, the default one first.
 */
class AddressLoadTask extends ReplyTask {
	private final AddressManageActivty activity;

	AddressLoadTask(AddressManageActivty activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		return NetTransPort.newInstance(activity.context).getAddresses(params[0], params[1]);
	}

	@Override
	void show(ResultBean result) {
		activity.addresses.clear();
		activity.addresses.addAll((LinkedList) result.getResultData());
		activity.adapter.notifyDataSetChanged();
	}
}
