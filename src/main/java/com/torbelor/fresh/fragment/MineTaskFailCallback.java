/*
 * Fills the name, balance and ratio views from a successful user-details reply; a null reply or
 * any result code other than "1" leaves the views as they were and shows no message.
 */
package com.torbelor.fresh.fragment;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.bean.UserInfo;

/**
 * Shows the user's name, points balance and ratio once they came.
 */
class MineTaskFailCallback implements IDataAction {
	private final FmMineFragment fragment;

	MineTaskFailCallback(FmMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean resultBean = (ResultBean) obj;
		// isAdded skips a reply that arrives after the fragment has left its activity, when its
		// views should not be touched.
		if (fragment.isAdded() && resultBean != null && "1".equals(resultBean.getResultCode())) {
			UserInfo userInfo = (UserInfo) resultBean.getResultData();
			fragment.nameText.setText(userInfo.getUserName());
			fragment.balanceText.setText(userInfo.getBalance());
			fragment.ratioText.setText(userInfo.getRatio());
		}
		return null;
	}
}
