package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.BuyPointsItem;

import java.util.LinkedList;

/**
 * Shows the packages the server sent, the first one chosen for the exchange (one of it), or has
 * PointsHandler tell the server's reason (a network error when no reply came).
 */
class ActionFailureCallback implements IDataAction {
	private final SkuOfficialPointsActivity activity;

	ActionFailureCallback(SkuOfficialPointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean resultBean = (ResultBean) obj;
		if (resultBean == null || !"1".equals(resultBean.getResultCode())) {
			activity.handler.obtainMessage(0, resultBean == null ? activity
					.getString(R.string.toast_login_network_err2) : resultBean.getReason()).sendToTarget();
			return null;
		}
		activity.pointsList.clear();
		activity.pointsList.addAll((LinkedList) resultBean.getResultData());
		activity.updateView();
		if (!activity.pointsList.isEmpty()) {
			activity.buyPointsItem = (BuyPointsItem) activity.pointsList.getFirst();
			activity.buyPointsItem.setNum("1");
		}
		return null;
	}
}
