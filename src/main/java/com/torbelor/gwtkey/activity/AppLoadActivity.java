/*
 * Shows the server's app list for the stored login token on a screen with a title bar, a list and
 * a loading view. onCreate wires the views, then initDate starts AsyncTaskLoad, whose background
 * step checks the network, decrypts the token and requests the list, returning a result code.
 * onPostExecute branches on that code to fill the shared mAppListItems, show messages, or ask the
 * app to log in again. A tap on the loading view retries the load, and an "update_app_state"
 * broadcast, also sent on onRestart, reloads it.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.AppListAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.AppListItem;
import com.torbelor.gwtkey.data.bean.GwAppInfo;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.AppListUitls;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.common.bean.ResultBean;

import java.util.HashMap;
import java.util.LinkedList;

public class AppLoadActivity extends Activity {
	private ListView mListView;
	private LoadingView mLoadingView;
	private AppListAdapter mAdapter;
	private ImageView mIvHavenotList;
	private Context mContext;

	/**
	 * The adapter is built over this same list, so items added here appear after
	 * notifyDataSetChanged, and getAppState's array lines up with it by index.
	 */
	private LinkedList<AppListItem> mAppListItems = new LinkedList<AppListItem>();
	private ResultBean mResultBean;
	private GwAppInfo mGwAppInfo;

	private String token;
	/**
	 * Both constants are sent unchanged on every getAppList request.
	 */
	private static final String mLastID = "-1";
	private static final String systemType = "1";

	private static final String LINE_SEPARATOR = System.getProperty(
			"line.separator");
	/**
	 * Set on ACTION_DOWN and compared with the ACTION_UP position to tell a tap from a drag.
	 */
	private int startX;// 刷新数据view横坐标
	private int startY;// 刷新数据view纵坐标
	private int endX;// 手指抬起时的view横坐标
	private int endY;// 手指抬起时的view纵坐标
	private long startTime;// 点击view的开始时间
	private long endTime;// 点击view的结束时间

	private GwtKeyApp mGwtKeyApp;

	private TitleBarView mTitleBarView;// 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGwtKeyApp = GwtKeyApp.getInstance();
		mContext = this;
		setContentView(R.layout.activity_appload);
		findView();
		initView();
		initDate();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.appload_view_listview);
		mLoadingView = (LoadingView) findViewById(R.id.appload_view_load);
		mIvHavenotList = (ImageView) findViewById(R.id.appload_rl_iv_havenot_list);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.app_load_pager_title);
		mTitleBarView.setIvBackClick(mBack);
	}

	private void initDate() {
		// The task's onPostExecute runs on the main thread after initDate returns, so mAdapter is
		// already set when results arrive.
		new AsyncTaskLoad(mLoadingView, mListView)
				.execute(new Integer[] { Integer.valueOf(0) });
		mListView.setHeaderDividersEnabled(false);
		// Repeat calls from mReceiver reuse the existing adapter and list instead of building new
		// ones.
		if (mAdapter == null) {
			mAdapter = new AppListAdapter(this, mAppListItems);
			mListView.setAdapter(mAdapter);
		}
	}

	private class AsyncTaskLoad extends AsynTaskBase {
		public AsyncTaskLoad(LoadingView loadingView, ListView listView) {
			super(loadingView, listView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// 3: no network or no result code
			int result = 3;
			// Mobile data or Wi-Fi is enough; with neither, the result stays 3.
			if (NetWorkUtils.checkMobileNet(mContext)
					|| NetWorkUtils.checkMobileWifi(mContext)) {
				token = PreferenceUtils.getPrefString(mContext,
						"GwkeyPref", "token", "");
				// An empty stored token skips the request, also leaving 3.
				if (!TextUtils.isEmpty(token)) {
					token = decryptDes(token);
					mResultBean = NetTransPort.newInstance(mContext)
							.getAppList(token, systemType, mLastID);
					// The server code string becomes the result; 1, 0 and -1 get their own
					// branches in onPostExecute.
					if ((mResultBean != null)
							&& (mResultBean.getResultCode() != null)) {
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
			if (result.intValue() == 1) {
				if (mAdapter != null) {
					mAdapter.cleanAdapter();
				}
				mGwAppInfo = (GwAppInfo) mResultBean.getResultData();
				if (mGwAppInfo != null) {
					// A count of "0" hides the list and loader and shows the empty image, while a
					// nonzero count with no items shows a not-found message that can be tapped to
					// retry.
					if (!TextUtils.equals(mGwAppInfo.getListCount(), "0")) {
						LinkedList<AppListItem> appListItems = mGwAppInfo
								.getItems();
						if (!appListItems.isEmpty()) {
							mAppListItems.addAll(appListItems);
							mAdapter.notifyDataSetChanged();
							// Runs after the items are added so the state array covers the whole
							// list.
							mAdapter.keepArray(getAppState());
						} else {
							mLoadingView
									.setLoadText(mContext
											.getString(R.string.app_load_view_loading_text_no_find)
											+ getRefreshTxt());
							mLoadingView.setOnTouchListener(mOnTouchListener);
						}
					} else {
						mListView.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.GONE);
						mIvHavenotList.setVisibility(View.VISIBLE);
					}
				}
			} else if (result.intValue() == -1) {
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(AppLoadActivity.this);
			} else if (result.intValue() == 0) {
				if (mAdapter != null) {
					mAdapter.cleanAdapter();
				}
				mListView.setVisibility(View.GONE);
				// Shows the server's reason text, with no touch listener set here, so tapping does
				// not retry.
				mLoadingView.setLoadText(mResultBean.getReason());
			} else if (result.intValue() == 3) {
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mContext
						.getString(R.string.toast_login_network_err2)
						+ getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);
			} else {
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mContext
						.getString(R.string.zgpay_fail) + getRefreshTxt());
				mLoadingView.setOnTouchListener(mOnTouchListener);
			}

		}

	}

	/**
	 * The separator puts the refresh hint on its own line under the message.
	 */
	private String getRefreshTxt() {
		return LINE_SEPARATOR
				+ mContext
						.getString(R.string.fragmengt_view_loading_refresh);
	}

	/**
	 * Builds one tag per list item by looking up the installed app with the same name: "3" if
	 * absent, "1" if the versions match exactly, "2" otherwise.
	 */
	private String[] getAppState() {
		String[] StateTag = new String[mAppListItems.size()];
		for (int i = 0; i < mAppListItems.size(); i++) {
			String name = mAppListItems.get(i).getName();
			String updateVer = mAppListItems.get(i).getVersion();
			HashMap<String, HashMap<String, Object>> items = AppListUitls
					.newInstance(mContext).getAppList();
			HashMap<String, Object> app = items.get(name);
			if (app != null) {
				String localVer = app.get("versionName").toString();
				// Plain string comparison, so server "2.1" against installed "2.0" gives "2", and
				// "2.0" against "2.0" gives "1".
				if (updateVer.compareTo(localVer) == 0) {
					StateTag[i] = "1";// 已安装最新
				} else {
					StateTag[i] = "2";// 已安装需要升级
				}
			} else {
				StateTag[i] = "3";// 未安装
			}

		}
		return StateTag;
	}

	/**
	 * 刷新数据
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Becomes true only on ACTION_UP for a gesture short enough to count as a tap.
			boolean ismove = false;
			startTime = event.getDownTime();
			endTime = event.getEventTime();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				endX = (int) event.getX();
				endY = (int) event.getY();
				// Down at (100,50) and up at (103,52) after 300 ms is a tap and reloads; moving 6
				// px on either axis or holding past 1000 ms is not.
				if (Math.abs((endX - startX)) > 5
						|| Math.abs((endY - startY)) > 5
						|| (endTime - startTime) > 1000) {
					ismove = false;
				} else {
					ismove = true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getX();
				startY = (int) event.getY();
			}
			if (ismove) {
				// Checks the network again so an offline tap only updates the message instead of
				// starting a task.
				if (!NetWorkUtils.checkMobileWifi(mContext)
						&& !NetWorkUtils.checkMobileNet(mContext)) {
					mLoadingView.setLoadText(mContext
							.getString(R.string.toast_login_network_err)
							+ getRefreshTxt());
				} else {
					new AsyncTaskLoad(mLoadingView, mListView)
							.execute(new Integer[] { Integer.valueOf(0) });
					mLoadingView
							.setLoadText(R.string.checkcode_refresh_checking);
				}
			}
			// Returning true consumes ACTION_DOWN, which is what makes the view deliver the later
			// ACTION_UP.
			return true;
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "update_app_state" broadcast restarts the load, refreshing the installed-state
			// tags.
			initDate();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		mGwtKeyApp.addActivity(this);
		IntentFilter filter = new IntentFilter("update_app_state");
		// Registered on each start; removed only in onDestroy.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent2 = new Intent("update_app_state");
		// Sends the action this activity listens for, so returning to the screen reloads the list
		// through mReceiver.
		mContext.sendBroadcast(intent2);
	}

	/**
	 * 返回
	 */
	private View.OnClickListener mBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppLoadActivity.this.finish();
		}
	};

	/**
	 * 结束当前activity
	 */
	@Override
	public void finish() {
		super.finish();
		// Applied on every finish, whether from the back button or elsewhere, so closing always
		// uses the same animations.
		overridePendingTransition(
				AnimationUtils.getCloseEnterAnimRes(AppLoadActivity.this),
				AnimationUtils.getCloseExitAnimRes(AppLoadActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 解码
	 */
	private String decryptDes(String text) {
		// On any decryption error the failure is logged and "" is returned, which doInBackground
		// still sends as the token.
		String decryText = "";
		try {
			decryText = DesUtil.decryptDES(text, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return decryText;
	}
}
