/*
 * Shows a paged list of earn records fetched over the network, with a header that gives their
 * total amount. When the view is created, AsyncTaskLoad reads and decrypts the stored token and
 * number, requests the first page with request id "-1", and fills mEarnItems. AsyncTaskRefresh and
 * AsyncTaskLoadMore are started from the list's refresh listener and reuse those decrypted fields,
 * so they rely on a load having run first. Load-more asks for the page after mLastID and appends
 * it. Refresh refetches the first page and merges it at the front, using the change in the list
 * count. All three tasks branch on result codes 1, -1, 0, 3 and anything else.
 */
package com.torbelor.gwtkey.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.EarnAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.EarnItem;
import com.torbelor.gwtkey.data.bean.EarnTrade;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.OnRefreshListener;
import com.torbelor.gwtkey.view.ShopDetailRefreshListView;
import com.or.common.bean.ResultBean;

import java.util.LinkedList;

public class EarnFragment extends Fragment {

	public final static String TAG = "EarnFragment";

	/**
	 * Sent unchanged with every earn request.
	 */
	private static final String FLAG = "2";
	/**
	 * These are static, so the paging id and count state is shared by every instance and outlives
	 * a single fragment; "-1" is the request id for the first page and for refresh.
	 */
	private static String mRequstID = "-1";
	/**
	 * Id of the last fetched record; load sets it and load-more both sends and advances it.
	 */
	private static String mLastID = "";
	/**
	 * Total count from the last load or successful refresh; refresh compares the new count against
	 * it.
	 */
	private static String mListCount = "";
	private static String mNewListCount = "";

	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	private View mEarnView;
	private Activity mActivity;
	private LayoutInflater mInflater;

	private LinkedList<EarnItem> mEarnItems = new LinkedList<EarnItem>();

	private View mHeaderView;
	private LinearLayout mLinearLayoutTotal;
	private TextView mTvTotal;
	private ShopDetailRefreshListView mListView;
	private EarnAdapter mAdapter;

	private LoadingView mLoadingView;
	private GwtKeyApp mGwtKeyApp;
	private EarnTrade mEarnTrade;
	private ResultBean mResultBean;
	private String mToken;
	private String mGwNumber;

	/**
	 * Touch position and times of the current gesture on the loading view, used to tell a tap from
	 * a drag.
	 */
	private int startX, startY, endX, endY;
	private long startTime, endTime;
	/**
	 * An ACTION_UP within 5 px of the down point on both axes and within 1000 ms counts as a tap
	 * and retries the load. For example, down at (100,200) and up at (103,196) after 800 ms gives
	 * dx 3 and dy -4, so it retries. Returning true consumes every event.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean isRefresh = false;

			// getDownTime is the same for every event of one gesture, so the difference is the
			// time since the finger went down.
			startTime = event.getDownTime();
			endTime = event.getEventTime();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getX();
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				endX = (int) event.getX();
				endY = (int) event.getY();
				if ((endX - startX) <= 5 && (endX - startX) >= -5
						&& ((endY - startY) <= 5 && (endY - startY) >= -5)
						&& ((endTime - startTime) <= 1000)) {
					isRefresh = true;
				}

				break;
			}

			if (isRefresh) {

				// The load task starts only when a network is present; otherwise only the message
				// changes, and the listener stays attached for another tap.
				if (NetWorkUtils.checkMobileWifi(mActivity)
						|| NetWorkUtils.checkMobileNet(mActivity)) {
					new AsyncTaskLoad(mLoadingView, mListView)
							.execute(new Integer[] { 0 });
					mLoadingView
							.setLoadText(R.string.checkcode_refresh_checking);
				} else {
					mLoadingView.setLoadText(mActivity
							.getString(R.string.toast_login_network_err)
							+ getRefreshTxt());
				}

			}

			return true;
		}
	};
	/**
	 * A pull down refetches the first page; reaching the bottom fetches the next page.
	 */
	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {

			new AsyncTaskRefresh().execute(new Integer[] { 0 });

		}

		@Override
		public void onLoadMoring() {

			new AsyncTaskLoadMore().execute(new Integer[] { 0 });
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

		mGwtKeyApp = GwtKeyApp.getInstance();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the fragment returns it as its root view.
		mEarnView = inflater.inflate(R.layout.fragment_earn, null);

		findView();

		initView();

		return mEarnView;
	}

	/**
	 * Must run before initView, which uses every view found here.
	 */
	private void findView() {

		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		mListView = (ShopDetailRefreshListView) mEarnView
				.findViewById(R.id.fragment_view_refresh);
		mLoadingView = (LoadingView) mEarnView
				.findViewById(R.id.fragment_view_load);

		// Inflated on its own; initView attaches it to the list as a header.
		mHeaderView = mInflater.inflate(R.layout.fragment_view_refresh_headview,
				null);
		mLinearLayoutTotal = (LinearLayout) mHeaderView
				.findViewById(R.id.fragment_headview_ll);
		mTvTotal = (TextView) mHeaderView
				.findViewById(R.id.fragment_headview_total_tv);

	}

	/**
	 * Binds the adapter to the shared mEarnItems list, so later tasks only change that list and
	 * then call notifyDataSetChanged. It then starts the first load.
	 */
	private void initView() {

		mListView.setHeaderDividersEnabled(false);

		mAdapter = new EarnAdapter(mActivity, mEarnItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);

		mListView.addHeaderView(mHeaderView);

		new AsyncTaskLoad(mLoadingView, mListView)
				.execute(new Integer[] { 0 });

	}

	/**
	 * Puts the refresh hint on its own line below whatever message it is appended to.
	 */
	private String getRefreshTxt() {

		StringBuilder builder = new StringBuilder();
		builder.append(LINE_SEPARATOR).append(
				mActivity.getString(R.string.fragmengt_view_loading_refresh));

		return builder.toString();
	}

	/**
	 * Reads mEarnTrade, so it is only called after a successful response has set it.
	 */
	private void showTotal() {

		mLinearLayoutTotal.setVisibility(View.VISIBLE);

		StringBuilder builder = new StringBuilder();
		builder.append(mActivity
				.getString(R.string.fragmengt_shopdetail_consume_total_tv_earn))
				.append(" : ").append(mEarnTrade.getAmountTotal())
				.append(mActivity.getString(R.string.fragmengt_shopdetail_consume_total_tv_rmb));
		mTvTotal.setText(builder.toString());

	}

	/**
	 * Any failure is swallowed and yields "", so a request can go out with an empty token or
	 * number.
	 */
	private String decryptStr(String str) {
		String desStr = "";

		try {
			desStr = DesUtil.decryptDES(str, "20140506");
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return desStr;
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

			// Stays 3 when there is no network or when the response or its code is null, which
			// leads to the network-error message.
			int result = 3;

			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {

				// These decrypted values are kept in fields that the load-more and refresh tasks
				// send later.
				mToken = PreferenceUtils.getPrefString(mActivity, "GwkeyPref",
						"token", "");
				mGwNumber = PreferenceUtils.getPrefString(mActivity,
						"GwkeyPref", "gwNumber", "");

				mToken = decryptStr(mToken);
				mGwNumber = decryptStr(mGwNumber);

				mResultBean = NetTransPort.newInstance(mActivity)
						.getEarnShopDetail(mToken, mGwNumber, mRequstID, FLAG);

				if (mResultBean != null) {
					if (mResultBean.getResultCode() != null) {
						result = Integer
								.parseInt(mResultBean.getResultCode());
					}
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// The codes are handled as follows: 1 shows data, -1 forces a new login, 0 shows the
			// server's reason, 3 shows the network error, and any other code shows a generic
			// failure. Every error branch hides the list.
			if (result == 1) {

				mEarnTrade = (EarnTrade) mResultBean.getResultData();

				if (mEarnTrade != null) {

					// A last id of "-1" takes the branch that hides the list and shows the
					// no-record text with a tap-to-retry.
					mLastID = mEarnTrade.getLastid();
					if (!TextUtils.equals("-1", mLastID)) {

						mListCount = mEarnTrade.getListCount();
						LinkedList<EarnItem> items = mEarnTrade.getItems();
						// A non-empty page replaces the whole list. An empty page keeps the old
						// list and shows the not-found text, with tap-to-retry.
						if (!items.isEmpty()) {
							mEarnItems.clear();
							mEarnItems.addAll(items);

							showTotal();
							mAdapter.notifyDataSetChanged();

						} else {

							mLoadingView
									.setLoadText(mActivity
											.getString(R.string.fragmengt_view_loading_text_no_find)
											+ getRefreshTxt());
							mLoadingView.setOnTouchListener(mOnTouchListener);
						}

					} else {

						mListView.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView
								.setLoadText(mActivity
										.getString(R.string.fragmengt_view_loading_text_no)
										+ getRefreshTxt());
						mLoadingView.setOnTouchListener(mOnTouchListener);

					}
				}
			} else if (result == -1) {
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);
			} else if (result == 0) {
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mResultBean.getReason());
			} else if (result == 3) {
				mListView.setVisibility(View.GONE);

				mLoadingView
						.setLoadText(mActivity
								.getString(R.string.toast_login_network_err2)
								+ getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);
			} else {
				mListView.setVisibility(View.GONE);

				mLoadingView.setLoadText(mActivity
						.getString(R.string.zgpay_fail) + getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);

			}
		}
	}

	/**
	 * Fetches the page after mLastID. With a network but no usable response code it returns -2,
	 * which falls to the generic branch.
	 */
	private class AsyncTaskLoadMore extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = 3;
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {
				mResultBean = NetTransPort.newInstance(mActivity)
						.getEarnShopDetail(mToken, mGwNumber, mLastID, FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					return Integer.parseInt(mResultBean.getResultCode());
				}
				result = -2;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == 1) {

				mEarnTrade = (EarnTrade) mResultBean.getResultData();

				if (mEarnTrade != null) {

					int size = 0;
					// A last id of "-1" leaves the list and mLastID unchanged and reports 0 new
					// items. Otherwise mLastID advances, so the next load-more asks for the
					// following page.
					if (!TextUtils.equals("-1", mEarnTrade.getLastid())) {
						mLastID = mEarnTrade.getLastid();
						LinkedList<EarnItem> items = mEarnTrade.getItems();
						if (!items.isEmpty()) {
							mEarnItems.addAll(items);

							mAdapter.notifyDataSetChanged();
							size = items.size();
						}
					}
					// The count passed here is the number of items appended. The failure branches
					// below pass -1 for no network, -2 with the server reason, and -3 for anything
					// else.
					mListView.onRefreshFinish(mActivity, size, null);

				}

			} else if (result == -1) {

				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);

			} else if (result == 0) {

				mListView.onRefreshFinish(mActivity, -2,
						mResultBean.getReason());

			} else if (result == 3) {

				mListView.onRefreshFinish(mActivity, -1, null);

			} else {

				mListView.onRefreshFinish(mActivity, -3, null);

			}
		}
	}

	/**
	 * Refetches the first page and merges it at the front of the list instead of replacing it.
	 */
	private class AsyncTaskRefresh extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			int result = 3;
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {

				mResultBean = NetTransPort.newInstance(mActivity)
						.getEarnShopDetail(mToken, mGwNumber, mRequstID, FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					return Integer.parseInt(mResultBean.getResultCode());
				}
				result = -2;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == 1) {
				mEarnTrade = (EarnTrade) mResultBean.getResultData();

				if (mEarnTrade != null) {

					mNewListCount = mEarnTrade.getListCount();
					// When the count changed, the difference is taken as the number of new
					// records. The first min(diff, page size) items are added to the front in page
					// order. Example: mListCount "10", new count "13" and 10 items give listCount
					// 3; i runs 2, 1, 0, so the list starts items[0], items[1], items[2]. A drop
					// in the count gives a negative min, and the loop adds nothing.
					if (!TextUtils.equals(mListCount, mNewListCount)) {

						int listCount = Integer.parseInt(mNewListCount)
								- Integer.parseInt(mListCount);
						LinkedList<EarnItem> items = mEarnTrade.getItems();
						if (!items.isEmpty()) {

							for (int i = Math.min(listCount, items.size()) - 1; i >= 0; i--) {
								mEarnItems.addFirst(items.get(i));
							}

							mAdapter.notifyDataSetChanged();
							mListView.onRefreshFinish(mActivity, listCount,
									null);

							// The stored count is only updated when the page had items, so an
							// empty page is compared against the old count again on the next
							// refresh.
							mListCount = mNewListCount;
						} else {
							mListView.onRefreshFinish(mActivity, 0, null);
						}

						// Shows the total from the fresh response.
						showTotal();

					} else {

						// Same count: replace the leading entries with the fresh ones
						LinkedList<EarnItem> items = mEarnTrade.getItems();
						if (items != null && !items.isEmpty()) {
							if (!mEarnItems.isEmpty()) {

								// Each addFirst shifts the old entries one place right, so
								// remove(i) always hits the next stale entry. For example,
								// [a,b,c,d] with items [x,y] becomes [y,b,c,d] and then [x,y,c,d].
								for (int i = 0; i < items.size(); i++) {
									mEarnItems.remove(i);
									mEarnItems.addFirst(items.get(
											items.size() - i - 1));
								}
								mAdapter.notifyDataSetChanged();

							}
						}

						// No new records are reported, even when leading entries were replaced.
						mListView.onRefreshFinish(mActivity, 0, null);

					}

				}

			} else if (result == -1) {

				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);

			} else if (result == 0) {

				mListView.onRefreshFinish(mActivity, -2,
						mResultBean.getReason());

			} else if (result == 3) {

				mListView.onRefreshFinish(mActivity, -1, null);

			} else {

				mListView.onRefreshFinish(mActivity, -3, null);

			}
		}
	}
}
