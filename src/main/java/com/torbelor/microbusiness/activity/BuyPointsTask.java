package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Off the main thread: orders the chosen points package, as many as the exchange page says.
 */
class BuyPointsTask implements IDataAction {
	private final SkuExchangePointsActivity activity;

	BuyPointsTask(SkuExchangePointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).buyPointsPackage(AccountPrefs.getToken(activity),
				activity.buyPointsItem.getId(), activity.buyPointsItem.getNum());
	}
}
