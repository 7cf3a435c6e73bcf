/*
 * Shows the user's offline trades in a pull-to-refresh list, backed by a single LinkedList that
 * the adapter reads. initView starts AsyncTaskLoad, which reads and decrypts the stored token and
 * number, fetches the first page and fills the list. Only then do AsyncTaskRefresh (pull down) and
 * AsyncTaskLoadMore (load more) have credentials, since they reuse mToken and mGwNumber from the
 * load. Every task maps the result code the same way: 1 means data, -1 forces re-login, 0 shows
 * the server's reason, and 3 or anything else shows an error. When the first load fails, a tap on
 * the loading view retries it.
 */
package com.torbelor.gwtkey.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.OfflineAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.OfflineItem;
import com.torbelor.gwtkey.data.bean.OfflineTrade;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.OnRefreshListener;
import com.torbelor.gwtkey.view.ShopDetailRefreshListView;
import com.or.common.bean.ResultBean;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class OfflineFragment extends Fragment {
	public static final String TAG = "OfflineFragment";
	/**
	 * Sent as the last argument of every getOfflineShopDetail call, so load, refresh and load-more
	 * all query with the same value.
	 */
	private static final String FLAG="2"; 

	/**
	 * Sent as the request ID by both the first load and a refresh; load-more sends mLastID
	 * instead.
	 */
	private static String mRequstID = "-1";
	/** 保存上次最后一个的ID,保存listCount的值，以便更新使用 **/
	private static String mLastID = "";
	/**
	 * Static, like mLastID and mNewListCount, so the value is shared by every instance of the
	 * fragment and outlives the view.
	 */
	private static String mListCount = "";
	private static String mNewListCount = "";
	/** 每行分割线 **/
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	/** 保存了所有离线交易 **/
	private LinkedList<OfflineItem> mOfflineTrades = new LinkedList<OfflineItem>();

	private OfflineAdapter mAdapter;
	private Activity mActivity;
	private ShopDetailRefreshListView mListView;
	private LoadingView mLoadingView;
	private String mToken;
	private String mGwNumber;
	private GwtKeyApp mGwtKeyApp;
	private ResultBean mResultBean;
	private OfflineTrade mOfflineTrade;
	private View mOfflineView;

	// 用于标识touch的触发与touch结束的变量
	private long startTime;
	private long endTime;
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mGwtKeyApp = GwtKeyApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout params in the fragment_offline root are not
		// applied against a container.
		mOfflineView = inflater.inflate(R.layout.fragment_offline, null);
		findView();
		initView();
		return mOfflineView;
	}

	/** 找到所有控件 */
	private void findView() {
		mListView = (ShopDetailRefreshListView) mOfflineView
				.findViewById(R.id.fragment_view_refresh);
		mLoadingView = (LoadingView) mOfflineView
				.findViewById(R.id.fragment_view_load);

	}

	/** 初始化控件 */
	private void initView() {
		mListView.setHeaderDividersEnabled(false);
		mAdapter = new OfflineAdapter(mActivity, mOfflineTrades);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		// The first fetch must run before any refresh or load-more, because only this task sets
		// mToken and mGwNumber.
		new AsyncTaskLoad(mLoadingView, mListView).execute(0);
	}

	private class AsyncTaskLoad extends AsynTaskBase {

		public AsyncTaskLoad(LoadingView loadingView,
				ShopDetailRefreshListView listView) {
			super(loadingView, listView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// With neither mobile nor wifi connected, the task returns 3 and onPostExecute shows
			// the network error.
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {
				mToken = PreferenceUtils.getPrefString(mActivity,
						"GwkeyPref", "token", "");
				mGwNumber = PreferenceUtils.getPrefString(mActivity,
						"GwkeyPref", "gwNumber", "");

				// decryptStr returns an empty string if decryption throws, so a bad stored value
				// is sent as empty.
				mToken = decryptStr(mToken);
				mGwNumber = decryptStr(mGwNumber);

				mResultBean = NetTransPort.newInstance(mActivity)
						.getOfflineShopDetail(mToken, mGwNumber, mRequstID,FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					// The server's result code string becomes the status handled in onPostExecute;
					// a missing bean or code also yields 3.
					return Integer.parseInt(mResultBean.getResultCode());
				}
				return 3;
			}
			return 3;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == 1) {
				mOfflineTrade = (OfflineTrade) mResultBean.getResultData();
				if (null != mOfflineTrade) {
					mLastID = mOfflineTrade.getLastid();
					// A last ID of "-1" sends control to the else branch, which hides the list and
					// shows the no-data text with a tap-to-refresh hint.
					if (!TextUtils.equals("-1", mLastID)) {
						mListCount = mOfflineTrade.getListCount();
						LinkedList<OfflineItem> offlineItems = mOfflineTrade
								.getOfflineItems();
						// Replaces the whole list with the first page; a non-empty page after an
						// earlier failure fully resets the contents.
						if (!offlineItems.isEmpty()) {
							mOfflineTrades.clear();
							mOfflineTrades.addAll(offlineItems);
							mAdapter.notifyDataSetChanged();
						} else {
							mLoadingView.setLoadText(mActivity.getString(R.string.fragmengt_view_loading_text_no_find)
									+ getRefreshTxt());
							mLoadingView.setOnTouchListener(mOnTouchListener);
						}
					} else {
						mListView.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.setLoadText(mActivity
								.getString(R.string.fragmengt_view_loading_text_no)
								+ getRefreshTxt());
						mLoadingView.setOnTouchListener(mOnTouchListener);
					}
				}
			} else if (result == -1) {
				// A -1 code hides the list and hands control to the application's re-login flow.
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);
			} else if (result == 0) {
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mResultBean.getReason());
			} else if (result == 3) {
				// Code 3 covers both no connection and a missing result; the touch listener lets
				// the user tap the loading view to retry.
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mActivity.getString(R.string.toast_login_network_err2)
						+ getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);
			}else{
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mActivity.getString(R.string.zgpay_fail) + getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);
			}
		}

	}

	private class AsyncTaskRefresh extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {
				mResultBean = NetTransPort.newInstance(mActivity)
						.getOfflineShopDetail(mToken, mGwNumber, mRequstID,FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					return Integer.parseInt(mResultBean.getResultCode());
				}
				// Unlike the first load, a missing result here returns -2, so it falls into the
				// final else branch and reports -3.
				return -2;
			}
			return 3;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				mOfflineTrade = (OfflineTrade) mResultBean
						.getResultData();
				if (null != mOfflineTrade) {
					mNewListCount = mOfflineTrade.getListCount();
					// New items are detected by comparing the total count with the last one
					// stored, not by comparing IDs.
					if (!TextUtils.equals(mListCount, mNewListCount)) {
						int length = Integer.parseInt(mNewListCount)
								- Integer.parseInt(mListCount);
						LinkedList<OfflineItem> offlineItems = mOfflineTrade
								.getOfflineItems();
						if (!offlineItems.isEmpty()) {
							OfflineItem offline = null;
							// Example: a stored count of 20 and a new count of 23 give length 3.
							// Indices 2, 1, 0 are pushed to the front in that order, so item 0
							// ends up on top and the server's order is kept. Math.min stops the
							// loop from indexing past the returned page.
							for (int i = Math.min(length, offlineItems.size()) - 1; i >= 0; i--) {
								offline = offlineItems.get(i);
								mOfflineTrades.addFirst(offline);
							}
							mAdapter.notifyDataSetChanged();
							// Passes the computed length, so the header reports the count
							// difference even when Math.min added fewer rows.
							mListView.onRefreshFinish(mActivity, length, null);
							mListCount = mNewListCount;
						} else {
							mListView.onRefreshFinish(mActivity, 0, null);
						}
					} else {
						LinkedList<OfflineItem> offlineItems = mOfflineTrade
								.getOfflineItems();
						if (null != offlineItems && !offlineItems.isEmpty()) {
							if (!mOfflineTrades.isEmpty()) {
								for (int i = 0; i < offlineItems.size(); i++) {
									mOfflineTrades.remove(i);
									mOfflineTrades.addFirst(offlineItems
											.get(offlineItems.size() - i - 1));
								}
								mAdapter.notifyDataSetChanged();
							}
						}
						// Same count means nothing new, so the refresh ends with 0.
						mListView.onRefreshFinish(mActivity, 0, null);
					}
				}
			} else if (result == -1) {
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);
			} else if (result == 0) {
				// Error outcomes reach the list view as negative codes: -2 with the server reason,
				// -1 for no network, -3 otherwise.
				mListView.onRefreshFinish(mActivity, -2, mResultBean.getReason());
			} else if (result == 3) {
				mListView.onRefreshFinish(mActivity, -1, null);
			} else {
				mListView.onRefreshFinish(mActivity, -3, null);
			}

		}

	}

	private class AsyncTaskLoadMore extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {
				// Pages by mLastID, the last ID seen in the previous page, which the success
				// branch then moves forward.
				mResultBean = NetTransPort.newInstance(mActivity)
						.getOfflineShopDetail(mToken, mGwNumber, mLastID,FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					return Integer.parseInt(mResultBean.getResultCode());
				}
				return -2;
			}
			return 3;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				mOfflineTrade = (OfflineTrade) mResultBean
						.getResultData();
				int length = 0;
				if (null != mOfflineTrade) {
					// A returned last ID of "-1" adds nothing and leaves mLastID as it was, so
					// onRefreshFinish receives 0.
					if (!TextUtils.equals("-1", mOfflineTrade.getLastid())) {
						mLastID = mOfflineTrade.getLastid();
						LinkedList<OfflineItem> offlineItems = mOfflineTrade
								.getOfflineItems();
						if (!offlineItems.isEmpty()) {
							mOfflineTrades.addAll(offlineItems);
							mAdapter.notifyDataSetChanged();
							length = offlineItems.size();
						}
					}
					mListView.onRefreshFinish(mActivity, length, null);
				}

			}else if (result == -1) {
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);
			} else if (result == 0) {
				mListView.onRefreshFinish(mActivity, -2, mResultBean.getReason());
			} else if (result == 3) {
				mListView.onRefreshFinish(mActivity, -1, null);
			} else {
				mListView.onRefreshFinish(mActivity, -3, null);
			}
		}

	}

	/**
	 * Returns a line separator followed by the refresh hint, so status messages show the hint on a
	 * second line.
	 */
	private String getRefreshTxt() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(LINE_SEPARATOR).append(
				mActivity.getString(R.string.fragmengt_view_loading_refresh));
		return strBuffer.toString();
	}

	/** 刷新View的TouchListener */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isRefresh = false;
			// getDownTime gives the time of the initial press, so the difference to getEventTime
			// on ACTION_UP is the press duration.
			startTime = event.getDownTime();
			endTime = event.getEventTime();

			// 用于记录起始点的坐标
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getX();
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				endX = (int) event.getX();
				endY = (int) event.getY();
				// 手指在横纵方向移动均不超过5像素且在1秒内抬起,可认为单击
				if ((endX - startX) <= 5 && (endX - startX) >= -5
						&& (endY - startY) <= 5 && (endY - startY) >= -5 && (endTime - startTime) <= 1000) {
					isRefresh = true;
				}
				break;
			}
			if (isRefresh) {
				// With no connection, the tap only updates the message and starts no task.
				if (!NetWorkUtils.checkMobileWifi(mActivity)
						&& !NetWorkUtils.checkMobileNet(mActivity)) {
					mLoadingView
							.setLoadText(mActivity
									.getString(R.string.toast_login_network_err)
									+ getRefreshTxt());
				} else {
					// Reruns the full initial load, which decrypts the credentials again and
					// replaces the list contents.
					new AsyncTaskLoad(mLoadingView, mListView).execute(0);
					mLoadingView.setLoadText(R.string.checkcode_refresh_checking);
				}
			}
			// Returns true for every event so the view keeps receiving them; without ACTION_DOWN
			// the later ACTION_UP would not arrive.
			return true;
		}
	};

	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {

			// Each pull starts a new task; nothing here stops two refreshes from overlapping.
			new AsyncTaskRefresh().execute(0);
		}

		@Override
		public void onLoadMoring() {
			new AsyncTaskLoadMore().execute(0);
		}

	};

	/** 对传进来的字符串解密 **/
	public String decryptStr(String str) {
		String decry = "";
		try {
			// On any exception the result stays the empty string set above, and the stack trace is
			// printed.
			decry = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decry;
	}
}
