package com.torbelor.microbusiness.view;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;

import java.util.List;

/**
 * Puts the categories that came in the menu grid; without them the grid stays as it is.
 */
class MenuDataCallback implements IDataAction {
	private final SkuMenuGridView view;

	MenuDataCallback(SkuMenuGridView view) {
		this.view = view;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean resultBean = (ResultBean) obj;
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			view.getMenuGridView((List) resultBean.getResultData());
		}
		return null;
	}
}
