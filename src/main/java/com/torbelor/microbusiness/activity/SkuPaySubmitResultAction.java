package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Off the main thread, after a points payment: the account's balance as the server now has it,
 * kept in the preferences (DES) for the screens that show it.
 */
class SkuPaySubmitResultAction extends SkuPayLoadBalanceAction {

	SkuPaySubmitResultAction(SkuPayActivity activity) {
		super(activity);
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean result = (ResultBean) super.actionExecute(obj);
		if (result != null && "1".equals(result.getResultCode())) {
			try {
				PreferenceUtils.setPrefString(activity, "GwkeyPref", "balance",
						DesUtil.encryptDES(((UserInfo) result.getResultData()).getBalance(), "20140506"));
			} catch (Exception e) {
				LogManager.writeErrorLog("SkuPayActivity-balance-" + e.getMessage());
			}
		}
		return result;
	}
}
