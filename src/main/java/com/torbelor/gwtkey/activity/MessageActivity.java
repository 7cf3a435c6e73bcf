/*
 * Shows a paged list of messages fetched from the server, with a first load, pull-to-refresh at
 * the head and load-more at the tail. Each load is an AsyncTask that calls getSmsList in the
 * background, then branches on the server's result code in onPostExecute to update the shared
 * LinkedList behind MessageAdapter. The first load decrypts and stores the token and gateway
 * number, and sets the paging cursor and count; the refresh and load-more tasks reuse those
 * values. On leaving, it tells the caller whether any unread message is not yet recorded locally
 * as read.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.MessageAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.MessageInfo;
import com.torbelor.gwtkey.data.bean.MessageItem;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.MessageRefreshListView;
import com.torbelor.gwtkey.view.OnRefreshListener;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.common.bean.ResultBean;

import java.util.LinkedList;

public class MessageActivity extends Activity {

	private Context mContext;

	private TitleBarView mTitleBarView;
	private MessageRefreshListView mListView;
	private MessageAdapter mAdapter;
	private LoadingView mLoadingView;
	private ImageView mIvHavenotList;

	/**
	 * Shared with MessageAdapter; the tasks change it only in onPostExecute, on the UI thread, and
	 * then notify the adapter.
	 */
	private LinkedList<MessageItem> mMessageInfo = new LinkedList<MessageItem>();;
	private String mToken;
	private String mGwNumber;
	private ResultBean mResultBean;
	private MessageInfo messageInfo;

	private GwtKeyApp mGwtKeyApp;

	/**
	 * Static, so these values outlive this activity instance and a new instance sees the previous
	 * values until its first load replaces them.
	 */
	private static String mLastID = "-1"; // 第一次打开界面请求-1,向下滚动时才根据实际需要传送
	/**
	 * Total count reported by the last first load or refresh; AsyncTaskRefresh subtracts it from
	 * the new total to find how many items are new.
	 */
	private static String mListCount = "";
	private static String mNewListCount = "";
	
	/**
	 * Set from MessageDetailActivity's result; readCount counts returns whose ISNEWSMS extra was
	 * true.
	 */
	private boolean isNewSms = false;
	private int readCount = 0;

	// 记录判断是否为点击的起始和结束位置
	private long startTime;
	private long endTime;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	/**
	 * Used by getRefreshTxt to put the retry hint on its own line under the error text.
	 */
	private final static String LINE_SEPARATOR = System.getProperty("line.separator");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGwtKeyApp = GwtKeyApp.getInstance();
		mContext = this;
		setContentView(R.layout.activity_message);
		findView();
		initView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLoadingView = (LoadingView) findViewById(R.id.appload_view_load);
		mListView = (MessageRefreshListView) findViewById(R.id.message_view_listview);
		mIvHavenotList = (ImageView) findViewById(R.id.message_rl_iv_havenot_list);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.message_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		
		mAdapter = new MessageAdapter(MessageActivity.this, mMessageInfo);
		mListView.setAdapter(mAdapter);
		// Requests the first page; its result supplies the token, gateway number, cursor and count
		// that refresh and load-more reuse.
		new AsyncTaskLoad(mLoadingView, mListView).execute(0);
		mListView.setOnRefreshListener(mOnRefreshListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGwtKeyApp.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows when the activity returns to the foreground, such as after the detail
		// screen closes.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is what MessageDetailActivity sets on both of its exit paths; its ISNEWSMS
		// extra is true when opening the message recorded it as read locally for the first time.
		switch (resultCode) {
		case 0:
			isNewSms = data.getBooleanExtra("ISNEWSMS", false);
			if (isNewSms) {
				readCount++;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(0, new Intent().putExtra("EXISTNEWSMS", checkNewSmsCount()));
		finish();
	}

	/**
	 * Counts items the server still flags unread ("0") whose id is missing from the local read
	 * table. Example: three items flagged "0", two of them stored locally, gives sn = 1 and true;
	 * an empty list gives false.
	 */
	private boolean checkNewSmsCount() {
		int sn = 0;
		for (int i = 0; i < mMessageInfo.size(); i++) {
			MessageItem messageItem = mMessageInfo.get(i);
			if ("0".equals(messageItem.getIs_read())) {
				String id = messageItem.getId();
				if (!SQLiteDataController.isUserSmsExist(id)) {
					sn++;
				}
			}
		}
		return sn > 0 ? true : false;
	}

	private class AsyncTaskLoad extends
			AsynTaskBase {

		public AsyncTaskLoad(LoadingView view, ListView listView) {
			super(view, listView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Stays 3 when there is neither a mobile nor a Wi-Fi connection, or when the response
			// or its result code is null.
			int refreshTag = 3;
			if (NetWorkUtils.checkMobileNet(mContext)
					|| NetWorkUtils.checkMobileWifi(mContext)) {
				// Both values are stored DES-encrypted in the GwkeyPref preferences; decryptDes
				// yields an empty string if decryption throws.
				mToken = decryptDes(PreferenceUtils.getPrefString(mContext,
						"GwkeyPref", "token", ""));
				mGwNumber = decryptDes(PreferenceUtils.getPrefString(mContext,
						"GwkeyPref", "gwNumber", ""));
				mResultBean = NetTransPort.newInstance(mContext).getSmsList(
						mToken, mGwNumber, "-1");
				if (mResultBean != null && mResultBean.getResultCode() != null)
					refreshTag = Integer.parseInt(mResultBean.getResultCode());
			}
			return refreshTag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Code 1 fills the list, -1 hides it and starts re-login, 0 shows the server's reason,
			// 3 shows the network error with a tap-to-retry hint, and any other code shows the
			// empty-list image.
			if (result == 1) {
				messageInfo = (MessageInfo) mResultBean.getResultData();
				if (messageInfo != null) {
					mLastID = messageInfo.getLastId();
					// A lastId of -1 is treated as no messages: the list and loading views are
					// hidden and the empty image is shown.
					if (!TextUtils.equals(messageInfo.getLastId(), "-1")) {
						mIvHavenotList.setVisibility(View.GONE);
						mListCount = messageInfo.getListCount();
						LinkedList<MessageItem> smsList = messageInfo
								.getSmslist();
						if (!smsList.isEmpty()) {
							mMessageInfo.addAll(smsList);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						mListView.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.GONE);
						mIvHavenotList.setVisibility(View.VISIBLE);
					}
				}
			} else if (result == -1) {
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(MessageActivity.this);
			} else if (result==0) {
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mResultBean.getReason());
			}else if(result==3){
				mListView.setVisibility(View.GONE);
				mLoadingView.setLoadText(mContext
						.getString(R.string.toast_login_network_err2) + getRefreshTxt());
				// Tapping the loading view then retries the first load through mOnTouchListener.
				mLoadingView.setOnTouchListener(mOnTouchListener);
			}else {
				mListView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mIvHavenotList.setVisibility(View.VISIBLE);
				mLoadingView.setOnTouchListener(mOnTouchListener);
			}
		}
	}

	/**
	 * Fetches the page after mLastID with the stored token and appends it; a null response returns
	 * -2.
	 */
	private class AsyncTaskLoadMore extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int refreshTag = 3;
			if (NetWorkUtils.checkMobileNet(mContext)
					|| NetWorkUtils.checkMobileWifi(mContext)) {
				mResultBean = NetTransPort.newInstance(mContext).getSmsList(
						mToken, mGwNumber, mLastID);
				if (mResultBean != null)
					return Integer.parseInt(mResultBean.getResultCode());
				else
					return -2;
			}
			return refreshTag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				messageInfo = (MessageInfo) mResultBean.getResultData();
				int returnNum = 0;
				if (messageInfo != null) {
					// A lastId of -1 means no further page, so nothing is appended, the cursor is
					// kept and returnNum stays 0.
					if (!TextUtils.equals(messageInfo.getLastId(), "-1")) {
						mLastID = messageInfo.getLastId();
						LinkedList<MessageItem> messageItem = messageInfo
								.getSmslist();
						if (!messageItem.isEmpty()) {
							returnNum = messageItem.size();
							mMessageInfo.addAll(messageItem);
							mAdapter.notifyDataSetChanged();
						}
					}
					// returnNum is the number of rows just appended, 0 when none were.
					mListView.onRefreshFinish(MessageActivity.this, returnNum,
							null);
				}
			} else if (result == -1) {
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(MessageActivity.this);
			} else if (result == 0) {
				// Failure codes map to list states: server code 0 to -2 with the server's reason,
				// no network (3) to -1, null response (-2) to -3.
				mListView.onRefreshFinish(MessageActivity.this, -2,
						mResultBean.getReason());
			}else if(result==3){
				mListView.onRefreshFinish(MessageActivity.this, -1, null);
			}else if (result ==-2) {
				mListView.onRefreshFinish(MessageActivity.this, -3, null);
			}
		}
	}

	/**
	 * Re-requests the first page and puts its new items at the head of the list, using the change
	 * in the server's listCount to decide how many are new.
	 */
	private class AsyncTaskRefresh extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int refreshTag = 3;
			if (NetWorkUtils.checkMobileNet(mContext)
					|| NetWorkUtils.checkMobileWifi(mContext)) {
				mResultBean = NetTransPort.newInstance(mContext).getSmsList(
						mToken, mGwNumber, "-1");
				if (mResultBean != null)
					return Integer.parseInt(mResultBean.getResultCode());
				else
					return -2;
			}
			return refreshTag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				messageInfo = (MessageInfo) mResultBean.getResultData();
				if (messageInfo != null) {
					mNewListCount = messageInfo.getListCount();
					if (!TextUtils.equals(mListCount, mNewListCount)) {
						int sn = Integer.parseInt(mNewListCount)
								- Integer.parseInt(mListCount);
						LinkedList<MessageItem> messageItems = messageInfo
								.getSmslist();
						// Caps the new-item count at the items returned. Example: mListCount "40"
						// and new count "43" give sn = 3; with ten items returned cn starts at 2,
						// and adding items 2, 1, 0 to the front keeps the server's order at the
						// head.
						int cn = Math.min(sn, messageItems.size()) - 1;
						if (!messageItems.isEmpty()) {
							while (cn >= 0) {
								mMessageInfo.addFirst(messageItems.get(cn));
								cn--;
							}
							mAdapter.notifyDataSetChanged();
							mListView.onRefreshFinish(MessageActivity.this,
									sn, null);
							mListCount = mNewListCount;
						}
					} else {
						LinkedList<MessageItem> messageItems = messageInfo
								.getSmslist();
						if (messageItems != null && !messageItems.isEmpty()) {
							for (int i2 = 0; i2 < messageItems.size(); i2++) {
								mMessageInfo.remove(i2);
								mMessageInfo.addFirst(messageItems
										.get(messageItems.size() - i2 - 1));
							}
							mAdapter.notifyDataSetChanged();

						}
						// Equal counts always report 0 new items.
						mListView.onRefreshFinish(MessageActivity.this, 0,
								null);
					}
				}
			} else if (result == -1) {
				mListView.setVisibility(View.GONE);
				mGwtKeyApp.doReLogin(MessageActivity.this);
			} else if (result == 0) {
				mListView.onRefreshFinish(MessageActivity.this, -2,
						mResultBean.getReason());
			}else if(result==3){
				// Same failure mapping as AsyncTaskLoadMore.
				mListView.onRefreshFinish(MessageActivity.this, -1, null);
			}else if (result ==-2) {
				mListView.onRefreshFinish(MessageActivity.this, -3, null);
			}
		}
	}

	/**
	 * An ACTION_UP within 5 pixels of the ACTION_DOWN point on both axes and within 1000 ms of the
	 * down time counts as a tap. Example: down at (100,200), up at (103,196) after 400 ms retries;
	 * a 6-pixel move does not. Returning true consumes ACTION_DOWN, so the view keeps receiving
	 * the gesture through ACTION_UP.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			startTime = event.getDownTime();
			endTime = event.getEventTime();
			boolean isRefresh = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getX();
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				endX = (int) event.getX();
				endY = (int) event.getY();
				if (endX - startX <= 5
						&& endX - startX >= -5
						&& endY - startY <= 5
						&& endY - startY >= -5
						&& endTime - startTime <= 1000) {
					isRefresh = true;
				}
				break;
			default:
				break;
			}
			if (isRefresh) {
				if (NetWorkUtils.checkMobileWifi(mContext)
						|| NetWorkUtils.checkMobileNet(mContext)) {
					// With a connection a tap restarts the first load; without one it only updates
					// the error text.
					new AsyncTaskLoad(mLoadingView, mListView).execute(0);
					mLoadingView.setLoadText(R.string.checkcode_refresh_checking);
				} else {
					mLoadingView.setLoadText(mContext
							.getString(R.string.toast_login_network_err) + getRefreshTxt());
				}
			}
			return true;
		}
	};
	
	/**
	 * onRefresh merges new items at the head; onLoadMoring appends the next page.
	 */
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
	
	private View.OnClickListener mBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same result as onBackPressed, so both exit paths report unread messages.
			setResult(0, new Intent().putExtra("EXISTNEWSMS", checkNewSmsCount()));
			finish();
		}
	};
	
	private String getRefreshTxt() {
		return LINE_SEPARATOR+ mContext.getString(R.string.fragmengt_view_loading_refresh);
	}
	
	/**
	 * Logs and swallows any decryption error, returning an empty string instead of throwing.
	 */
	private String decryptDes(String str) {
		String strPass = "";
		try {
			strPass = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return strPass;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(), so every exit path, including back and the title bar
		// button, plays the closing animation.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

}
