/*
 * Loads the game list under the loading view. The network call and its checks run in
 * doInBackground, which leaves either the parsed info on the activity or a reason string.
 * onPostExecute then fills the list or shows that reason on the loading view.
 */
package com.torbelor.gwtkey.activity;

import android.text.TextUtils;
import android.widget.ListView;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.GwAppInfo;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;

/**
 * Loads the game centre's games from the server under the loading view, and puts them in the list;
 * on an error the loading view keeps the server's reason.
 */
class GamesLoadTask extends AsynTaskBase {
	private GamesActivity activity;
	private String reason;

	GamesLoadTask(GamesActivity activity, LoadingView loadingView, ListView listView) {
		super(loadingView, listView);
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		String token = activity.decodeText(PreferenceUtils.getPrefString(activity, "GwkeyPref", "token", ""));
		ResultBean bean = NetTransPort.newInstance(activity).getGameList(token, activity.decodeText(activity.gwNumber), "-1");
		// With no answer at all, the network error text is used instead of a server reason.
		if (bean == null) {
			reason = activity.getString(R.string.toast_login_network_err);
			return 0;
		}
		// Both a result code other than "1" and a missing item list count as failure and use the
		// server's reason.
		if (!TextUtils.equals("1", bean.getResultCode()) || ((GwAppInfo) bean.getResultData()).getItems() == null) {
			reason = bean.getReason();
			return 0;
		}
		// Stored on the activity so onPostExecute, on the main thread, can read the items.
		activity.appInfo = (GwAppInfo) bean.getResultData();
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 1) {
			// The activity's list is cleared and refilled in place, so a reload replaces the rows
			// instead of appending to them.
			activity.gameList.clear();
			activity.gameList.addAll(activity.appInfo.getItems());
			activity.adapter.notifyDataSetChanged();
		} else {
			// The reason is shown with the activity's footer text appended.
			mLoadingView.setLoadText(reason + activity.getFooterText());
		}
	}
}
