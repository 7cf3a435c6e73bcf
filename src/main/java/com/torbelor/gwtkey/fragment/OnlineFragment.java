/*
 * Shows a pull-to-refresh list of online trade items, fetched from the server with a token and
 * gwNumber that are read from preferences and decrypted. initView starts AsyncTaskLoad, which
 * reads those credentials and fills the list. On failure it turns the loading view into a
 * tap-to-retry target. The list's refresh and load-more callbacks then run AsyncTaskRefresh and
 * AsyncTaskLoadMore, which reuse the stored credentials. All three tasks write mResultBean in the
 * background, read it back in onPostExecute, share the static paging state mLastID and mListCount,
 * and map the server's result code to success, re-login, server error, no network or generic
 * failure.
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
import com.torbelor.gwtkey.adapter.OnlineAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.OnlineItem;
import com.torbelor.gwtkey.data.bean.OnlineTrade;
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
public class OnlineFragment extends Fragment {

    public static final String TAG = "OnlineFragment";
    /**
     * Passed unchanged as the last argument of every getOnlineShopDetail call made by the three
     * tasks.
     */
    private static final String FLAG = "1";
    /**
     * Sent by the initial load and by pull-to-refresh, so both request the newest page, and it is
     * never reassigned here. Like the fields below it is static, so one value is shared by every
     * instance of this fragment and outlives a single view.
     */
    private static String mRequstID = "-1";
    /**
     * Paging cursor for load-more. AsyncTaskLoad sets it from the server's lastid, and so does
     * each successful AsyncTaskLoadMore response whose lastid is not "-1".
     */
    private static String mLastID = "";

    /**
     * Server-reported list total from the last accepted load or refresh. AsyncTaskRefresh
     * subtracts it from the new total, and both are numeric strings parsed with Integer.parseInt.
     */
    private static String mListCount = "";
    private static String mNewListCount = "";
    /**
     * 换行符
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private Activity mActivity;
    private GwtKeyApp mGwtKeyApp;
    private View mOnlineView;
    private LoadingView mLoadingView;
    private ShopDetailRefreshListView mListView;

    /**
     * Decrypted credentials, filled only by AsyncTaskLoad's background step. Refresh and load-more
     * reuse them, so they rely on a load having run first.
     */
    private String mToken;
    private String mGwNumber;
    /**
     * Latest server response, shared by all three tasks: each writes it in doInBackground and
     * reads it again in onPostExecute.
     */
    private ResultBean mResultBean;
    private OnlineTrade mOnlineTrade;
    /**
     * Backing list handed to OnlineAdapter. Tasks change it in place and then call
     * notifyDataSetChanged, so it is never swapped for another instance.
     */
    private LinkedList<OnlineItem> mOnlineItems = new LinkedList<OnlineItem>();
    private OnlineAdapter mAdapter;

    /**
     * Tap-detection state for mOnTouchListener: the down position and the down and event times,
     * compared on ACTION_UP.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private long startTime;
    private long endTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for network checks, preference reads, string lookups and the adapter, which every
        // task and listener below needs.
        this.mActivity = activity;
        this.mGwtKeyApp = GwtKeyApp.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so it is not attached to container; the fragment returns it
        // for the framework to add.
        this.mOnlineView = inflater.inflate(R.layout.fragment_online, null);
        // findView must run before initView, which uses the list and loading views it looks up.
        findView();
        initView();
        return this.mOnlineView;
    }

    /**
     * 找到Shop View引用
     */
    private void findView() {
        this.mListView = (ShopDetailRefreshListView) this.mOnlineView.findViewById(R.id.fragment_view_refresh);
        this.mLoadingView = (LoadingView) this.mOnlineView.findViewById(R.id.fragment_view_load);
    }

    /**
     * 初始化View窗口信息
     */
    private void initView() {
        this.mListView.setHeaderDividersEnabled(false);
        this.mAdapter = new OnlineAdapter(this.mActivity, this.mOnlineItems);
        this.mListView.setAdapter(this.mAdapter);
        // Pull-to-refresh and load-more gestures go to mOnRefreshListener. The AsyncTaskLoad
        // started next is the task that reads the credentials those later tasks reuse.
        this.mListView.setOnRefreshListener(this.mOnRefreshListener);
        // 异步加载网络数据
        new AsyncTaskLoad(this.mLoadingView, this.mListView).execute(0);
    }

    /**
     * Pull-to-refresh task that requests the newest page with mRequstID and merges new items at
     * the top of the list.
     */
    private class AsyncTaskRefresh extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... code) {
            // 3 means no network and is kept when neither mobile data nor Wi-Fi is available; -2
            // marks a missing response or result code.
            int result = 3;
            if (NetWorkUtils.checkMobileNet(OnlineFragment.this.mActivity)
                    || NetWorkUtils.checkMobileWifi(OnlineFragment.this.mActivity)) {
                // 下载服务Api数据
                OnlineFragment.this.mResultBean = NetTransPort.newInstance(OnlineFragment.this.mActivity)
                        .getOnlineShopDetail(OnlineFragment.this.mToken, OnlineFragment.this.mGwNumber, mRequstID, FLAG);
                if (OnlineFragment.this.mResultBean != null && OnlineFragment.this.mResultBean.getResultCode() != null) {
                    // The server's code string becomes the task result: 1 success, -1 session
                    // expired, 0 server error, and any other value goes to the generic branch.
                    result = Integer.parseInt(OnlineFragment.this.mResultBean.getResultCode());
                } else {
                    result = -2;
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                // 执行成功，开始加载数据
                OnlineFragment.this.mOnlineTrade = (OnlineTrade) OnlineFragment.this.mResultBean.getResultData();
                // A null payload skips every branch below, so onRefreshFinish is not called in
                // that case.
                if (OnlineFragment.this.mOnlineTrade != null) {
                    mNewListCount = OnlineFragment.this.mOnlineTrade.getListCount();
                    // When the totals differ, the difference is taken as the number of new items
                    // at the head of the response.
                    if (!TextUtils.equals(mListCount, mNewListCount)) {
                        int count = Integer.parseInt(mNewListCount) - Integer.parseInt(mListCount);
                        LinkedList<OnlineItem> items = OnlineFragment.this.mOnlineTrade.getItems();
                        if (!items.isEmpty()) {
                            // Example: totals "10" then "13" with 5 items returned give count 3,
                            // so i runs 2, 1, 0. Each of those items is added first, and the top
                            // ends up in server order items[0], items[1], items[2].
                            for (int i = Math.min(count, items.size()) - 1; i >= 0; i--) {
                                OnlineFragment.this.mOnlineItems.addFirst(items.get(i));
                            }
                            OnlineFragment.this.mAdapter.notifyDataSetChanged();
                            // count goes to the list view. mListCount advances only after items
                            // were added, so an empty response keeps the old total for the next
                            // comparison.
                            OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, count, null);
                            mListCount = mNewListCount;
                        } else {
                            OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, 0, null);
                        }
                    } else {
                        LinkedList<OnlineItem> items = OnlineFragment.this.mOnlineTrade.getItems();
                        // With an unchanged total, the first items.size() entries are replaced
                        // with fresh copies. Each pass removes index i and puts one item at the
                        // head: list [a,b,c] with items [x,y] gives [y,b,c], then removing b gives
                        // [x,y,c].
                        if (items != null && !items.isEmpty() && !OnlineFragment.this.mOnlineItems.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                OnlineFragment.this.mOnlineItems.remove(i);
                                OnlineFragment.this.mOnlineItems.addFirst(items.get(items.size() - i - 1));
                            }
                            OnlineFragment.this.mAdapter.notifyDataSetChanged();
                        }
                        // Zero is reported because nothing was added.
                        OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, 0, null);
                    }
                }
            } else if (result == -1) {
                // Session expiry hides the list and hands control to the application's re-login
                // flow instead of finishing the refresh.
                OnlineFragment.this.mListView.setVisibility(View.GONE);
                // session过期重登陆
                OnlineFragment.this.mGwtKeyApp.doReLogin(OnlineFragment.this.mActivity);
            } else if (result == 0) {
                // 服务器错误
                OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, -2,
                        OnlineFragment.this.mResultBean.getReason());
            } else if (result == 3) {
                // The list view receives a status code in place of a count: -1 for no network, -2
                // with the server's reason for code 0, and -3 for any other result, including -2
                // from the background step.
                OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, -1, null);
            } else {
                OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, -3, null);
            }

        }

    }

    /**
     * Load-more task that requests the page after mLastID and appends it at the end of the list.
     */
    private class AsyncTaskLoadMore extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... code) {
            int result = 3;
            if (NetWorkUtils.checkMobileNet(OnlineFragment.this.mActivity)
                    || NetWorkUtils.checkMobileWifi(OnlineFragment.this.mActivity)) {
                // 下载服务Api数据
                OnlineFragment.this.mResultBean = NetTransPort.newInstance(OnlineFragment.this.mActivity)
                        .getOnlineShopDetail(OnlineFragment.this.mToken, OnlineFragment.this.mGwNumber, mLastID, FLAG);
                if (OnlineFragment.this.mResultBean != null && OnlineFragment.this.mResultBean.getResultCode() != null) {
                    result = Integer.parseInt(OnlineFragment.this.mResultBean.getResultCode());
                } else {
                    result = -2;
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                // 执行成功，开始加载数据
                OnlineFragment.this.mOnlineTrade = (OnlineTrade) OnlineFragment.this.mResultBean.getResultData();
                if (OnlineFragment.this.mOnlineTrade != null) {
                    // count stays 0 when the server returns lastid "-1" or an empty page, and that
                    // 0 is what the list view receives.
                    int count = 0;
                    // A lastid of "-1" leaves mLastID and the list untouched, so the next
                    // load-more repeats the same request.
                    if (!TextUtils.equals("-1", OnlineFragment.this.mOnlineTrade.getLastid())) {
                        mLastID = OnlineFragment.this.mOnlineTrade.getLastid();
                        LinkedList<OnlineItem> items = OnlineFragment.this.mOnlineTrade.getItems();
                        if (!items.isEmpty()) {
                            // Items are appended in server order at the tail, and the cursor was
                            // already moved to the new lastid above.
                            OnlineFragment.this.mOnlineItems.addAll(items);
                            OnlineFragment.this.mAdapter.notifyDataSetChanged();
                            count = items.size();
                        }
                    }
                    OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, count, null);
                }
            } else if (result == -1) {
                OnlineFragment.this.mListView.setVisibility(View.GONE);
                // session过期重登陆
                OnlineFragment.this.mGwtKeyApp.doReLogin(OnlineFragment.this.mActivity);
            } else if (result == 0) {
                // 服务器错误
                OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, -2,
                        OnlineFragment.this.mResultBean.getReason());
            } else if (result == 3) {
                OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, -1, null);
            } else {
                // Failure branches pass the same status codes to the list view as AsyncTaskRefresh
                // does.
                OnlineFragment.this.mListView.onRefreshFinish(OnlineFragment.this.mActivity, -3, null);
            }

        }

    }

    /**
     * Initial and retry load, built on AsynTaskBase with the loading and list views. Unlike the
     * other tasks, it reports failures through mLoadingView text.
     */
    private class AsyncTaskLoad extends AsynTaskBase {

        public AsyncTaskLoad(LoadingView loadingView, ShopDetailRefreshListView listView) {
            super(loadingView, listView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... para) {
            // Stays 3 both without network and when the response or its code is null, so both
            // cases show the no-network text.
            int result = 3;
            if (NetWorkUtils.checkMobileNet(OnlineFragment.this.mActivity)
                    || NetWorkUtils.checkMobileWifi(OnlineFragment.this.mActivity)) {
                // 获取本地存储的token和gwNumber
                OnlineFragment.this.mToken = PreferenceUtils.getPrefString(OnlineFragment.this.mActivity, "GwkeyPref", "token", "");
                // Credentials are read and decrypted only here, and only when a network is
                // available; missing preferences default to empty strings.
                OnlineFragment.this.mGwNumber = PreferenceUtils.getPrefString(OnlineFragment.this.mActivity, "GwkeyPref",
                        "gwNumber", "");
                // 对token和gwNumber进行解密
                OnlineFragment.this.mToken = decryptStr(OnlineFragment.this.mToken);
                // decryptStr returns an empty string if decryption throws, and the request then
                // sends that empty value.
                OnlineFragment.this.mGwNumber = decryptStr(OnlineFragment.this.mGwNumber);
                // 下载服务Api数据
                OnlineFragment.this.mResultBean = NetTransPort.newInstance(OnlineFragment.this.mActivity)
                        .getOnlineShopDetail(OnlineFragment.this.mToken, OnlineFragment.this.mGwNumber, mRequstID, FLAG);
                if (OnlineFragment.this.mResultBean != null && OnlineFragment.this.mResultBean.getResultCode() != null) {
                    result = Integer.parseInt(OnlineFragment.this.mResultBean.getResultCode());

                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                // 执行成功，开始加载数据
                OnlineFragment.this.mOnlineTrade = (OnlineTrade) OnlineFragment.this.mResultBean.getResultData();
                if (OnlineFragment.this.mOnlineTrade != null) {
                    // The cursor is stored before the check, so a "-1" lastid also becomes the
                    // load-more cursor.
                    mLastID = OnlineFragment.this.mOnlineTrade.getLastid();
                    if (!TextUtils.equals("-1", mLastID)) {
                        // mListCount is set only here and in a successful refresh; it is the
                        // baseline the next refresh subtracts from.
                        mListCount = OnlineFragment.this.mOnlineTrade.getListCount();
                        LinkedList<OnlineItem> datas = OnlineFragment.this.mOnlineTrade.getItems();
                        if (!datas.isEmpty()) {
                            // A full load replaces the list contents instead of appending, so a
                            // retry does not duplicate items.
                            OnlineFragment.this.mOnlineItems.clear();
                            OnlineFragment.this.mOnlineItems.addAll(datas);
                            OnlineFragment.this.mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page keeps any existing items and turns the loading view
                            // into a tap target whose text ends with the refresh hint.
                            OnlineFragment.this.mLoadingView.setLoadText(OnlineFragment.this.mActivity
                                    .getString(R.string.fragmengt_view_loading_text_no_find) + getRefreshTxt());
                            OnlineFragment.this.mLoadingView.setOnTouchListener(OnlineFragment.this.mOnTouchListener);
                        }
                    } else {
                        // lastid "-1" hides the list, shows the loading view with the empty text
                        // and attaches the same tap-to-retry listener.
                        OnlineFragment.this.mListView.setVisibility(View.GONE);
                        OnlineFragment.this.mLoadingView.setVisibility(View.VISIBLE);
                        OnlineFragment.this.mLoadingView.setLoadText(OnlineFragment.this.mActivity
                                .getString(R.string.fragmengt_view_loading_text_no) + getRefreshTxt());
                        OnlineFragment.this.mLoadingView.setOnTouchListener(OnlineFragment.this.mOnTouchListener);
                    }
                }
            } else if (result == -1) {
                // session过期重登陆
                OnlineFragment.this.mListView.setVisibility(View.GONE);
                OnlineFragment.this.mGwtKeyApp.doReLogin(OnlineFragment.this.mActivity);
            } else if (result == 0) {
                // 服务器错误
                OnlineFragment.this.mListView.setVisibility(View.GONE);
                // The server's reason is shown as is. This branch attaches no touch listener,
                // unlike the no-network and generic branches.
                OnlineFragment.this.mLoadingView.setLoadText(OnlineFragment.this.mResultBean.getReason());
            } else if (result == 3) {
                // 无网络
                OnlineFragment.this.mListView.setVisibility(View.GONE);
                // Covers both no network and a null response, since both leave result at 3.
                OnlineFragment.this.mLoadingView.setLoadText(OnlineFragment.this.mActivity
                        .getString(R.string.toast_login_network_err2) + getRefreshTxt());
                OnlineFragment.this.mLoadingView.setOnTouchListener(OnlineFragment.this.mOnTouchListener);
            } else {
                // Any code other than 1, -1, 0 and 3 gets the generic failure text and
                // tap-to-retry.
                OnlineFragment.this.mListView.setVisibility(View.GONE);
                OnlineFragment.this.mLoadingView.setLoadText(OnlineFragment.this.mActivity.getString(R.string.zgpay_fail)
                        + getRefreshTxt());
                OnlineFragment.this.mLoadingView.setOnTouchListener(OnlineFragment.this.mOnTouchListener);
            }
        }

    }

    /**
     * 失败布局监听
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        // A gesture counts as a tap when ACTION_UP lands within 5 pixels of the ACTION_DOWN point
        // on each axis and at most 1000 ms after the down time. Down at (100,200) and up at
        // (104,197) after 300 ms is a tap; up at (107,200) is not.
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            boolean result = false;
            // Times are read from every event. getDownTime is the gesture's down time, so on
            // ACTION_UP the difference is the gesture's duration.
            OnlineFragment.this.startTime = event.getDownTime();
            OnlineFragment.this.endTime = event.getEventTime();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                OnlineFragment.this.startX = (int) event.getX();
                OnlineFragment.this.startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                OnlineFragment.this.endX = (int) event.getX();
                OnlineFragment.this.endY = (int) event.getY();
                if (OnlineFragment.this.endX - OnlineFragment.this.startX <= 5
                        && OnlineFragment.this.endX - OnlineFragment.this.startX >= -5
                        && OnlineFragment.this.endY - OnlineFragment.this.startY <= 5
                        && OnlineFragment.this.endY - OnlineFragment.this.startY >= -5
                        && OnlineFragment.this.endTime - OnlineFragment.this.startTime <= 1 * 1000) {
                    result = true;
                }
                break;
            default:
                break;
            }
            if (result) {
                // 处理监听
                if (!NetWorkUtils.checkMobileWifi(OnlineFragment.this.mActivity)
                        && !NetWorkUtils.checkMobileNet(OnlineFragment.this.mActivity)) {
                    // A tap without network only updates the text. With network it starts a new
                    // AsyncTaskLoad and shows the checking text while it runs.
                    OnlineFragment.this.mLoadingView.setLoadText(OnlineFragment.this.mActivity.getString(R.string.toast_login_network_err) + getRefreshTxt());
                } else {
                    new AsyncTaskLoad(OnlineFragment.this.mLoadingView, OnlineFragment.this.mListView).execute(0);
                    OnlineFragment.this.mLoadingView.setLoadText(R.string.checkcode_refresh_checking);
                }
            }
            // Always consumes the event; returning true on ACTION_DOWN is what makes the view
            // deliver the matching ACTION_UP.
            return true;
        }

    };

    /**
     * 拼接重新加载 文本内容
     * 
     * @return 文本内容
     */
    private String getRefreshTxt() {
        // The platform line separator puts the refresh hint on its own line below the message.
        return LINE_SEPARATOR + this.mActivity.getString(R.string.fragmengt_view_loading_refresh);
    }

    /**
     * Bridges the list view's gestures to the tasks: onRefresh starts a new AsyncTaskRefresh and
     * onLoadMoring a new AsyncTaskLoadMore on each call.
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

    /**
     * 解密
     */
    private String decryptStr(String data) {
        String decrypt = "";
        try {
            // Decrypts with DesUtil using a fixed key string. Any exception is printed and the
            // empty default returned, so callers cannot tell a failure from an empty value.
            decrypt = DesUtil.decryptDES(data, "20140506");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

}
