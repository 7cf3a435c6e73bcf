package com.torbelor.fresh.activity;

import java.util.LinkedList;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Keeps the ways to pay by card the server gave; without them, its reason or a network error.
 */
class PayErrorCallback implements IDataAction {
	private final FmPayActivity activity;

	PayErrorCallback(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean resultBean = (ResultBean) obj;
		if (!activity.isFinishing() && ServerReply.isOk(activity, resultBean)) {
			activity.paymentList = (LinkedList) resultBean.getResultData();
		}
		return null;
	}
}
