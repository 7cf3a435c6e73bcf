/*
 * Fetches the category list with a fresh NetTransPort built on the activity's context; no token or
 * argument is sent, and the reply is returned unchanged.
 */
package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Loads the shop's store categories; LoadClassificationsCallback takes the reply.
 */
class LoadClassificationsTask implements IDataAction {
	private final SkuClassificationActivity activity;

	LoadClassificationsTask(SkuClassificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity.context).getSkuCategories();
	}
}
