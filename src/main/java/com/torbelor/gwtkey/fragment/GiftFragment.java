/*
 * A support-library fragment that shows the signed-in user's gift trade records in a
 * pull-to-refresh list, with a header row that shows the total amount. The first load runs when
 * the view is created: it reads the stored token and number from preferences, decrypts them and
 * requests the first page. Pull-to-refresh asks for that first page again and puts new rows at the
 * top, and load-more asks for the page after mLastID and adds it at the bottom. Each task writes
 * mResultBean on its background thread and reads it back in onPostExecute. When a load fails or
 * finds nothing, the loading view shows a message, and a tap on it starts the first load again.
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
import com.torbelor.gwtkey.adapter.GiftAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.GiftItem;
import com.torbelor.gwtkey.data.bean.GiftTrade;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.OnRefreshListener;
import com.torbelor.gwtkey.view.ShopDetailRefreshListView;
import com.or.common.bean.ResultBean;

import java.util.LinkedList;

public class GiftFragment extends Fragment {
	public static final String TAG = "GiftFragment";
	private View mGiftView;
	private LoadingView mLoadingView;
	private LinearLayout mLinearLayoutTotal;
	private TextView mTvTotal;
	private ShopDetailRefreshListView mListView;
	private LinkedList<GiftItem> mGiftItems = new LinkedList<GiftItem>();
	private Activity mActivity;
	private GiftAdapter mAdapter;
	/**
	 * Only AsyncTaskLoad fills these, with decrypted values. Refresh and load-more send them as
	 * they are, so they depend on a first load having run.
	 */
	private String mToken, mGwNumber;
	/**
	 * Static, so all instances of this fragment share these values and they outlive the fragment.
	 * mRequstID stays "-1" and is sent for the first page and for refresh. mLastID is the
	 * load-more cursor, and mListCount is the record count that refresh compares against.
	 */
	private static String mRequstID = "-1", mLastID = "", mListCount = "",
			mNewListCount = "";
	private ResultBean mResultBean;
	private GiftTrade mGiftTrade;
	private GwtKeyApp mGwtKeyApp;
	/**
	 * Sent as the last argument of every gift detail request.
	 */
	private static final String FLAG = "1";
	private View mHeaderView;
	private LayoutInflater mInflater; // 加载布局
	/**
	 * Position and time of the current touch, used by mOnTouchListener to tell a tap from a drag.
	 */
	private int startX, startY, endX, endY;
	private long startTime, endTime;
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mGwtKeyApp = GwtKeyApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mGiftView = inflater.inflate(R.layout.fragment_gift, null);
		findView();
		initView();
		return mGiftView;
	}

	/**
	 * mActivity must already be set by onAttach, and this must run before initView, which uses the
	 * views found here.
	 */
	private void findView() {
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		mListView = (ShopDetailRefreshListView) mGiftView
				.findViewById(R.id.fragment_view_refresh);
		mLoadingView = (LoadingView) mGiftView
				.findViewById(R.id.fragment_view_load);
		// The header is inflated on its own and added to the list in initView. Its total row stays
		// hidden until showTotal makes it visible.
		mHeaderView = mInflater.inflate(
				R.layout.fragment_view_refresh_headview, null);
		mLinearLayoutTotal = (LinearLayout) mHeaderView
				.findViewById(R.id.fragment_headview_ll);
		mTvTotal = (TextView) mHeaderView
				.findViewById(R.id.fragment_headview_total_tv);
	}

	private void initView() {
		mListView.setHeaderDividersEnabled(false);
		mAdapter = new GiftAdapter(mActivity, mGiftItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.addHeaderView(mHeaderView);
		// Starts the first load. The loading view and the list are handed to AsynTaskBase.
		new AsyncTaskLoad(mLoadingView, mListView).execute(0);
	}

	// 刷新提示语
	private String getRefreshTxt() {
		// The platform line separator puts the refresh hint on its own line below the message.
		return LINE_SEPARATOR
				+ mActivity.getString(R.string.fragmengt_view_loading_refresh);
	}

	// 消费总计
	private void showTotal() {
		// Reads mGiftTrade, so call it only after a successful result has set that field.
		mLinearLayoutTotal.setVisibility(View.VISIBLE);
		mTvTotal.setText(mActivity.getString(R.string.fragmengt_shopdetail_consume_total_tv_gift)
				+ " : " + mGiftTrade.getTotal_money() + mActivity.getString(R.string.fragmengt_shopdetail_consume_total_tv_rmb));
	}

	// 解码
	private String decryptStr(String str) {
		// If decryption throws, the empty string is returned, so a stored value that cannot be
		// decrypted is sent as "".
		String returnStr = "";
		try {
			returnStr = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	// 异步加载
	private class AsyncTaskLoad extends AsynTaskBase {

		public AsyncTaskLoad(LoadingView loadingView,
				ShopDetailRefreshListView mListView) {
			super(loadingView, mListView);
		}

		// 处理耗时操作
		@Override
		protected Integer doInBackground(Integer... params) {
			// 3 means no network. A null bean or a null result code also leaves 3, so in this task
			// those cases show the network error.
			int resultCode = 3;
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {
				// Both values are read from the "GwkeyPref" preferences with "" as the default.
				mToken = PreferenceUtils.getPrefString(mActivity, "GwkeyPref",
						"token", "");
				mGwNumber = PreferenceUtils.getPrefString(mActivity,
						"GwkeyPref", "gwNumber", "");
				mToken = decryptStr(mToken);
				mGwNumber = decryptStr(mGwNumber);
				mResultBean = NetTransPort.newInstance(mActivity)
						.getGiftShopDetail(mToken, mGwNumber,
								mRequstID, FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					resultCode = Integer.parseInt(mResultBean.getResultCode());
				}
			}
			return resultCode;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			// Result codes: 1 success, -1 failed check (hide the list and log in again), 0 no data
			// (show the server's reason), 3 network error, and any other code is a general
			// failure.
			if (resultCode == 1) { // 成功
				mGiftTrade = (GiftTrade) mResultBean.getResultData();
				if (mGiftTrade != null) {
					mLastID = mGiftTrade.getLastid();
					// A lastid of "-1" means the server has no records. The list is hidden and a
					// tap-to-retry message is shown.
					if (!TextUtils.equals("-1", mLastID)) {
						mListCount = mGiftTrade.getListCount();
						LinkedList<GiftItem> giftItems = mGiftTrade.getItems();
						if (!giftItems.isEmpty()) {
							// The rows are replaced, not appended, so a retry after a tap does not
							// duplicate them.
							mGiftItems.clear();
							mGiftItems.addAll(giftItems);
							showTotal();
							mAdapter.notifyDataSetChanged();
						} else {
							// Records exist but the page came back empty. The message is set and
							// taps retry, but the list's visibility is left as it is.
							mLoadingView.setLoadText(mActivity.getString(R.string.fragmengt_view_loading_text_no_find)
									+ getRefreshTxt());
							mLoadingView.setOnTouchListener(mOnTouchListener);
						}
					} else {
						mListView.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.setLoadText(mActivity.getString(R.string.fragmengt_view_loading_text_no)
								+ getRefreshTxt());
						mLoadingView.setOnTouchListener(mOnTouchListener);
					}
				}
			} else if (resultCode == -1) { // 验证失败
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);
			} else if (resultCode == 0) { // 没有数据
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mResultBean.getReason());
			} else if (resultCode == 3) { // 网络异常
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mActivity.getString(R.string.toast_login_network_err2)
						+ getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);
			} else { // 访问失败
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mActivity.getString(R.string.zgpay_fail)
						+ getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);
			}
		}
	}

	// 异步刷新
	private class AsyncTaskRefresh extends
			AsyncTask<Integer, Integer, Integer> {
		// 处理耗时操作
		@Override
		protected Integer doInBackground(Integer... params) {
			// Unlike the first load, a null bean or code gives -2 here, which falls to the last
			// branch and reports -3 to the list.
			int resultCode = 3;
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {
				mResultBean = NetTransPort.newInstance(mActivity)
						.getGiftShopDetail(mToken, mGwNumber,
								mRequstID, FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					return Integer.parseInt(mResultBean.getResultCode());
				} else {
					resultCode = -2;
				}
			}
			return resultCode;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (resultCode == 1) { // 成功
				mGiftTrade = (GiftTrade) mResultBean.getResultData();
				if (mGiftTrade != null) {
					mNewListCount = mGiftTrade.getListCount();
					if (!TextUtils.equals(mListCount, mNewListCount)) { // 有数据更新
						// Example: stored count "20" and new count "23" give updateCount 3. The
						// loop then runs i = 2, 1, 0 and calls addFirst each time, so the first
						// three server items end up on top in server order.
						int updateCount = Integer.parseInt(mNewListCount)
								- Integer.parseInt(mListCount);
						LinkedList<GiftItem> array = mGiftTrade.getItems();
						if (!array.isEmpty()) {
							for (int i = Math.min(updateCount, array.size()) - 1; i >= 0; i--) {
								mGiftItems.addFirst(array.get(i));
							}
							mAdapter.notifyDataSetChanged();
							mListView.onRefreshFinish(mActivity, updateCount,
									null);
							// The stored count moves forward only when items were added. With an
							// empty page the old count stays and is compared again next time.
							mListCount = mNewListCount;
						} else {
							mListView.onRefreshFinish(mActivity, 0, null);
						}
						showTotal();
					} else {
						// The count is unchanged, so the first rows are overwritten in place. Each
						// step removes the next old row and pushes the next server item taken from
						// the back. For example, with 2 items [a0,a1] and rows [o0,o1,o2]:
						// [o0,o1,o2] becomes [a1,o1,o2], then [a0,a1,o2].
						LinkedList<GiftItem> array = mGiftTrade.getItems();
						if (array != null && !array.isEmpty()
								&& !mGiftItems.isEmpty()) {
							for (int i = 0; i < array.size(); i++) {
								mGiftItems.remove(i);
								mGiftItems.addFirst(array.get(array.size() - i
										- 1));
							}
							mAdapter.notifyDataSetChanged();
						}
						mListView.onRefreshFinish(mActivity, 0, null);
					}
				}
			} else if (resultCode == -1) { // 验证失败
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);
			} else if (resultCode == 0) { // 没有数据
				// The list's finish call gets -2 with the server reason for code 0, -1 for a
				// network error, and -3 for anything else.
				mListView.onRefreshFinish(mActivity, -2, mResultBean.getReason());
			} else if (resultCode == 3) { // 网络异常
				mListView.onRefreshFinish(mActivity, -1, null);
			} else { // 刷新失败
				mListView.onRefreshFinish(mActivity, -3, null);
			}
		}
	}

	// 异步加载更多
	private class AsyncTaskLoadMore extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultCode = 3;
			if (NetWorkUtils.checkMobileNet(mActivity)
					|| NetWorkUtils.checkMobileWifi(mActivity)) {
				// Load-more sends mLastID as the cursor in place of mRequstID.
				mResultBean = NetTransPort.newInstance(mActivity)
						.getGiftShopDetail(mToken, mGwNumber,
								mLastID, FLAG);
				if (mResultBean != null && mResultBean.getResultCode() != null) {
					return Integer.parseInt(mResultBean.getResultCode());
				} else {
					resultCode = -2;
				}
			}
			return resultCode;
		}

		// 更新 UI
		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (resultCode == 1) { // 成功
				mGiftTrade = (GiftTrade) mResultBean.getResultData();
				if (mGiftTrade != null) {
					int count = 0;
					// A lastid of "-1" means there are no more pages. mLastID is kept, nothing is
					// added and 0 is reported.
					if (!TextUtils.equals("-1", mGiftTrade.getLastid())) {
						mLastID = mGiftTrade.getLastid();
						LinkedList<GiftItem> giftItems = mGiftTrade.getItems();
						if (!giftItems.isEmpty()) {
							mGiftItems.addAll(giftItems);
							mAdapter.notifyDataSetChanged();
							count = giftItems.size();
						}
					}
					// count is the number of rows added, or 0, and it ends the list's load-more
					// state.
					mListView.onRefreshFinish(mActivity, count, null);
				}
			} else if (resultCode == -1) { // 验证失败
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(mActivity);
			} else if (resultCode == 0) { // 没有数据
				mListView.onRefreshFinish(mActivity, -2, mResultBean.getReason());
			} else if (resultCode == 3) { // 网络异常
				mListView.onRefreshFinish(mActivity, -1, null);
			} else {
				mListView.onRefreshFinish(mActivity, -3, null);
			}
		}
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean b = false;
			// The down time comes from the event itself, so the duration check does not depend on
			// having seen ACTION_DOWN.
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
				// The gesture counts as a tap when the finger lifts within 5 px of the down point
				// on each axis and within 1000 ms. For example, down at (100,200) and up at
				// (104,197) after 300 ms is a tap.
				if (endX - startX <= 5 && endX - startX >= -5
						&& endY - startY <= 5 && endY - startY >= -5
						&& endTime - startTime <= 1000) {
					b = true;
				}
				break;
			default:
				break;
			}
			if (b) { // 点击
				if (NetWorkUtils.checkMobileWifi(mActivity)
						|| NetWorkUtils.checkMobileNet(mActivity)) {
					// A retry reruns the full first load, which reads and decrypts the stored
					// credentials again.
					new AsyncTaskLoad(mLoadingView, mListView).execute(0);
					mLoadingView
							.setLoadText(R.string.checkcode_refresh_checking);
				} else {
					mLoadingView.setLoadText(mActivity.getString(R.string.toast_login_network_err) + getRefreshTxt());
				}
			}
			// Always true, so the loading view consumes every touch event, not only taps.
			return true;
		}
	};

	// 刷新和加载更多
	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			new AsyncTaskRefresh().execute(0);
		}

		@Override
		public void onLoadMoring() {
			new AsyncTaskLoadMore().execute(0);
		}
	};
}
