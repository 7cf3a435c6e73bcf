package com.torbelor.microbusiness.view;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Loads the shop's store categories for the menu grid; MenuDataCallback takes the reply.
 */
class MenuDataTask implements IDataAction {
	private final SkuMenuGridView view;

	MenuDataTask(SkuMenuGridView view) {
		this.view = view;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(view.context).getSkuCategories();
	}
}
