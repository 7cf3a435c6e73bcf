package com.torbelor.microbusiness.activity;

import android.os.AsyncTask;
import android.view.View;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.microbusiness.data.bean.PointsPage;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Loads the statement of the month asked (queryMonth): 0, its first page in place of what shows;
 * 1, the next page below it. "No records" shows under a month without any; the server's reason (a
 * network error when no reply came) in a toast.
 */
class SkuPointsLoadTask extends AsyncTask<Integer, Void, ResultBean> {
	private final SkuPointsDetailsActivity activity;
	private int page;

	SkuPointsLoadTask(SkuPointsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResultBean doInBackground(Integer... params) {
		page = params[0] == 0 ? 1 : activity.page + 1;
		return NetTransPort.newInstance(activity.context).getPointsStatement(AccountPrefs.getToken(activity.context),
				AccountPrefs.getAccount(activity.context), activity.queryMonth, String.valueOf(page));
	}

	@Override
	protected void onPostExecute(ResultBean result) {
		activity.refreshLayout.setRefreshing(false);
		activity.refreshLayout.setLoading(false);
		if (!ServerReply.isOk(activity, result)) {
			return;
		}
		PointsPage pointsPage = (PointsPage) result.getResultData();
		if (page == 1) {
			activity.pointsList.clear();
		}
		activity.page = page;
		activity.pointsList.addAll(pointsPage.getRecords());
		activity.adapter.notifyDataSetChanged();
		activity.refreshLayout.setMoreData(pointsPage.hasMore());
		activity.emptyView.setVisibility(activity.pointsList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
