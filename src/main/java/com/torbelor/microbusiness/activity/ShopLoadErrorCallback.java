package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Puts a page of stores in the list: the first page replaces what it showed, a later one is added
 * below; loading on stops after the last page. A page that did not come is asked for again on the
 * next pull, and the server's reason, or a network error, is shown.
 */
class ShopLoadErrorCallback implements IDataAction {
	private final SkuShopListActivity activity;

	ShopLoadErrorCallback(SkuShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		activity.refreshLayout.setRefreshing(false);
		activity.refreshLayout.setLoading(false);
		ResultBean resultBean = (ResultBean) obj;
		if (!ServerReply.isOk(activity, resultBean)) {
			activity.pageIndex = Math.max(1, activity.pageIndex - 1);
						return null;
		}
		StockKeepingUnit page = (StockKeepingUnit) resultBean.getResultData();
		if (page.getPage() == 1) {
			activity.shops.clear();
		}
		activity.shops.addAll(page.getItems());
		activity.shopAdapter.notifyDataSetChanged();
		activity.refreshLayout.setMoreData(page.hasMore());
		return null;
	}
}
