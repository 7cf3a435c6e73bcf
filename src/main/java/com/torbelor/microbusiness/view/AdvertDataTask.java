/*
 * Fetches the adverts through a NetTransPort built on the view's context and returns the reply
 * unchanged for the callback.
 */
package com.torbelor.microbusiness.view;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Loads the shop's adverts; AdvertDataCallback takes the reply.
 */
class AdvertDataTask implements IDataAction {
	private final SkuAdvertView view;

	AdvertDataTask(SkuAdvertView view) {
		this.view = view;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(view.context).getSkuAdverts();
	}
}
