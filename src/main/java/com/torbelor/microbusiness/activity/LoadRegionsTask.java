/*
 * Runs getRegions in the background and fills show, the hook of ReplyTask, which puts the reply's
 * regions into a new adapter on the picker's list.
 */
package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.microbusiness.adapter.RegionAdapter;

import java.util.LinkedList;

/**
 * Loads the regions under one (token, area id) into the picker's list.
 */
class LoadRegionsTask extends ReplyTask {
	private final AddressSelectActivity activity;

	LoadRegionsTask(AddressSelectActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ResultBean doInBackground(String... params) {
		// params[0] is the token and params[1] the area id, in that order.
		return NetTransPort.newInstance(activity.context).getRegions(params[0], params[1]);
	}

	@Override
	void show(ResultBean result) {
		// The reply data is used as a LinkedList; both items and adapter are replaced, so the list
		// shows only the newly loaded level.
		activity.items = (LinkedList) result.getResultData();
		activity.adapter = new RegionAdapter(activity.context, activity.items);
		activity.listView.setAdapter(activity.adapter);
	}
}
