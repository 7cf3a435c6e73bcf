/*
 * Reads the reply AdvertDataTask fetched and hands the list to the view only when the code is "1".
 */
package com.torbelor.microbusiness.view;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;

import java.util.LinkedList;

/**
 * Shows the adverts that came; with none the advert stays hidden.
 */
class AdvertDataCallback implements IDataAction {
	private final SkuAdvertView view;

	AdvertDataCallback(SkuAdvertView view) {
		this.view = view;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean resultBean = (ResultBean) obj;
		// The result data is cast to LinkedList, so a good reply must carry one; an empty list
		// leaves the view untouched.
		if (resultBean != null && "1".equals(resultBean.getResultCode())
				&& !((LinkedList) resultBean.getResultData()).isEmpty()) {
			view.setAdverts((LinkedList) resultBean.getResultData());
		}
		return null;
	}
}
