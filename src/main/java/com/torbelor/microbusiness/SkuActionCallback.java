package com.torbelor.microbusiness;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Keeps the shop's service phone ("skuPhone"), which a store without a phone of its own shows.
 */
public class SkuActionCallback implements IDataAction {

	@Override
	public Object actionExecute(Object obj) {
		ResultBean resultBean = (ResultBean) obj;
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			PreferenceUtils.setPrefString(GwtKeyApp.getInstance(), PreferenceConst.PRE_NAME, "skuPhone",
					(String) resultBean.getResultData());
		}
		return null;
	}
}
