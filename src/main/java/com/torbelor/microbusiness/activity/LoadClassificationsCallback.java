/*
 * Handles the category reply: the waiting dialog is dismissed, a failed reply is left to
 * ServerReply, and a good one is filtered by MenuFilter, arranged for the grid and appended to the
 * activity's list before the adapter is told.
 */
package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.util.MenuFilter;
import com.torbelor.microbusiness.util.ServerReply;

import java.util.List;

/**
 * Shows the categories that came, as the grid shows them; otherwise the server's reason, or a
 * network error.
 */
class LoadClassificationsCallback implements IDataAction {
	private final SkuClassificationActivity activity;

	LoadClassificationsCallback(SkuClassificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean resultBean = (ResultBean) obj;
		// When ServerReply.isOk returns false, nothing is added and the grid keeps what it had.
		if (!ServerReply.isOk(activity, resultBean)) {
						return null;
		}
		List menus = MenuFilter.filterMenus((List) resultBean.getResultData(), activity.context);
		activity.menuItems.addAll(MenuFilter.arrangeMenus(menus));
		activity.classAdapter.notifyDataSetChanged();
		return null;
	}
}
