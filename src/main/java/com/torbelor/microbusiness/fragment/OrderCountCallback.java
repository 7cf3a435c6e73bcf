package com.torbelor.microbusiness.fragment;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.bean.UserInfo;

/**
 * Shows the balance and the ratio of the user's data on the mine page. Without a reply it leaves
 * them as they were (RefreshHandler2 tells why).
 */
class OrderCountCallback implements IDataAction {
	private final SkuMineFragment fragment;

	OrderCountCallback(SkuMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean resultBean = (ResultBean) obj;
		if (fragment.isAdded() && resultBean != null && "1".equals(resultBean.getResultCode())) {
			UserInfo userInfo = (UserInfo) resultBean.getResultData();
			fragment.balanceText.setText(userInfo.getBalance());
			fragment.ratioText.setText(userInfo.getRatio());
		}
		return null;
	}
}
