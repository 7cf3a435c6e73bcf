package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Shows the stores a search found in place of the last ones (none found shows an empty list);
 * otherwise the server's reason, or a network error. A search asked with its loading note (type 1)
 * closes the note.
 */
class SearchErrorCallback implements IDataAction {
	private final SkuSearchActivity activity;
	private final int searchType;

	SearchErrorCallback(SkuSearchActivity activity, int searchType) {
		this.activity = activity;
		this.searchType = searchType;
	}

	@Override
	public Object actionExecute(Object obj) {
		if (searchType == 1) {
			DialogUtils.disMissRemind();
		}
		ResultBean resultBean = (ResultBean) obj;
		if (!ServerReply.isOk(activity, resultBean)) {
						return null;
		}
		activity.searchItems.clear();
		activity.searchItems.addAll(((StockKeepingUnit) resultBean.getResultData()).getItems());
		activity.searchAdapter.notifyDataSetChanged();
		return null;
	}
}
