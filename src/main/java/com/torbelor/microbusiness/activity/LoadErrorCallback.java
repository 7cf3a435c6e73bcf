package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.PointsPage;

/**
 * Puts a page of rebates in the list: the first page replaces what it showed, a later one is added
 * below; loading on stops after the last page. A page that did not come is asked for again next
 * time, and the server's reason (a network error when no reply came) shows in a dialog.
 */
class LoadErrorCallback implements IDataAction {
	private final SkuReturnPointActivity activity;

	LoadErrorCallback(SkuReturnPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		activity.refreshLayout.setRefreshing(false);
		activity.refreshLayout.setLoading(false);
		ResultBean resultBean = (ResultBean) obj;
		if (activity.isFinishing()) {
			return null;
		}
		if (resultBean == null || !"1".equals(resultBean.getResultCode())) {
			activity.pageIndex = Math.max(1, activity.pageIndex - 1);
			activity.showMessageDialog(activity, resultBean == null ? activity
					.getString(R.string.toast_login_network_err2) : resultBean.getReason());
			return null;
		}
		PointsPage page = (PointsPage) resultBean.getResultData();
		if (page.getPage() == 1) {
			activity.returnPoints.clear();
		}
		activity.returnPoints.addAll(page.getRecords());
		activity.returnPointAdapter.notifyDataSetChanged();
		activity.refreshLayout.setMoreData(page.hasMore());
		return null;
	}
}
