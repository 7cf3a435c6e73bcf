/*
 * Shows a pull-to-refresh list of hotel items for the stored account and fetches each page from
 * the network on a background task. AsyncTaskLoad runs first from onCreateView: it reads and
 * decrypts the token and number, replaces the list, and saves the paging cursor and item count.
 * AsyncTaskRefresh and AsyncTaskLoadMore reuse that token, number, cursor and count to put new
 * rows at the head or append the next page. All three write the shared mResultBean and mHotelItems
 * and map the server result code to list updates, a relogin, or a message on the loading view.
 * Tapping the loading view after a failure starts the first load again.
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
import com.torbelor.gwtkey.adapter.HotelAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.HotelItem;
import com.torbelor.gwtkey.data.bean.HotelTrade;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.OnRefreshListener;
import com.torbelor.gwtkey.view.ShopDetailRefreshListView;
import com.or.common.bean.ResultBean;

import java.util.LinkedList;

/**
 * 布局说明：刷新列表对应fragment_view_refresh，加载界面对应fragment_view_load
 */
@SuppressLint("NewApi")
public class HotelFragment extends Fragment {
    public static final String TAG = "HotelFragment";
    /**
     * Fixed request type sent with every hotel request.
     */
    private static final String FLAG = "3";
    /**
     * Request id for the first load and pull-down refresh; it stays "-1" in this class, so both
     * always ask for the newest page.
     */
    private static String mRequstID = "-1";
    /**
     * Paging cursor from the last page received; load-more sends it, and a value of "-1" from the
     * server means there are no more rows.
     */
    private static String mLastID = "";
    /**
     * Total item count as last accepted by the first load or a refresh; pull-down compares it with
     * the new count to decide how many head rows are new. Being static, it and the other static
     * fields are shared by every instance of this fragment.
     */
    private static String mListCount = "";
    private static String mNewListCount = "";
    private static final String LINE_SEPARATOR = System
            .getProperty("line.separator");
    private Activity mActivity;
    private View mInflateView;
    // 刷新listview
    private ShopDetailRefreshListView mListView;
    // 加载界面
    private LoadingView mLoadingView;
    private HotelAdapter mAdapter;
    private ResultBean mResultBean;
    private GwtKeyApp mGwtKeyApp;
    /**
     * The same list object is handed to HotelAdapter, so the tasks change it in place and then
     * call notifyDataSetChanged.
     */
    private LinkedList<HotelItem> mHotelItems = new LinkedList<HotelItem>();
    private HotelTrade mHotelTrade;

    /**
     * Decrypted token and number; only AsyncTaskLoad sets them, so a refresh or load-more before
     * the first load would send null values.
     */
    private String mToken;
    private String mGwNumber;
    /**
     * Down and up coordinates and times of the last gesture on the loading view, used to tell a
     * tap from a drag.
     */
    private int startX, endX, startY, endY;
    private long startTime, endTime;

    /**
     * Starts a reload when a short tap lands on the loading view, which the load task attaches
     * after an empty or failed result.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isRefresh = false;
            // 获取精确的手指移落时间
            startTime = event.getDownTime();
            endTime = event.getEventTime();
            switch (event.getAction()) {
                // Touch screen pressed
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    endX = (int) event.getX();
                    endY = (int) event.getY();
                    // A tap is a move of at most 5 px on each axis within 1000 ms; for example,
                    // down at (100,200) and up at (103,198) after 400 ms gives dx 3 and dy -2,
                    // which counts as a refresh.
                    if (endX - startX <= 5 && endX - startX >= -5
                            && endY - startY <= 5 && endY - startY >= -5
                            && (endTime - startTime) <= 1000) {
                        isRefresh = true;
                    }
                    break;
            }
            if (isRefresh) {
                if (NetWorkUtils.checkMobileWifi(mActivity)
                        || NetWorkUtils.checkMobileNet(mActivity)) {
                    new AsyncTaskLoad(mLoadingView, mListView)
                            .execute(new Integer[]{0});
                    mLoadingView
                            .setLoadText(R.string.checkcode_refresh_checking);
                } else {
                    mLoadingView
                            .setLoadText(mActivity
                                    .getString(R.string.toast_login_network_err)
                                    + getRefreshTxt());
                }
            }
            // Returning true even for ACTION_DOWN is what makes the view deliver the later
            // ACTION_UP to this listener.
            return true;
        }
    };

    // 重新加载在同一界面
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-down refresh fetches the newest page and merges new rows at the head.
            new AsyncTaskRefresh().execute(0);
        }

        @Override
        public void onLoadMoring() {
            // Reaching the bottom fetches the page after mLastID and appends it.
            new AsyncTaskLoadMore().execute(0);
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
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        mInflateView = inflater.inflate(R.layout.fragment_hotel, null);
        findView();
        initView();
        return mInflateView;
    }

    private void findView() {
        mListView = (ShopDetailRefreshListView) mInflateView
                .findViewById(R.id.fragment_view_refresh);
        mLoadingView = (LoadingView) mInflateView
                .findViewById(R.id.fragment_view_load);
    }

    private void initView() {
        mListView.setHeaderDividersEnabled(false);
        // Adapter and refresh listener must be in place before the first load, since its result
        // calls notifyDataSetChanged on this adapter.
        mAdapter = new HotelAdapter(mActivity, mHotelItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(mOnRefreshListener);
        // 第一次进入页面加载数据
        new AsyncTaskLoad(mLoadingView, mListView).execute(new Integer[]{0});
    }

    private String getRefreshTxt() {
        return LINE_SEPARATOR
                + mActivity.getString(R.string.fragmengt_view_loading_refresh);
    }

    /**
     * 执行刷新按钮执行的操作，隐藏加载数据界面，显示数据界面
     **/
    private class AsyncTaskLoad extends AsynTaskBase {

        public AsyncTaskLoad(LoadingView loadingView,
                             ShopDetailRefreshListView refreshListView) {
            super(loadingView, refreshListView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Defaults to 3, the no-network code; a missing response or missing result code also
            // leaves 3 here, unlike the other tasks, which return -2.
            Integer code = 3;
            if (NetWorkUtils.checkMobileNet(mActivity) || NetWorkUtils.checkMobileWifi(mActivity)) {
                // Reads the stored values and decrypts them; a decrypt failure yields an empty
                // string that is still sent.
                mToken = PreferenceUtils.getPrefString(mActivity, "GwkeyPref", "token", "");
                mGwNumber = PreferenceUtils.getPrefString(mActivity, "GwkeyPref", "gwNumber", "");
                mToken = decryptStr(mToken);
                mGwNumber = decryptStr(mGwNumber);
                mResultBean = NetTransPort.newInstance(mActivity).getHotelShopDetail(mToken, mGwNumber, mRequstID, FLAG);
                if (mResultBean != null && mResultBean.getResultCode() != null) {
                    code = Integer.parseInt(mResultBean.getResultCode());
                }
            }

            return code;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Result codes: 1 is success, -1 needs a new login, 0 carries a server reason, 3 is no
            // network, and anything else is a general failure.
            if (result == 1) {
                mHotelTrade = (HotelTrade) mResultBean.getResultData();
                if (null != mHotelTrade) {
                    mLastID = mHotelTrade.getLastid();

                    // A cursor of "-1" on the first load means the account has no hotel rows at
                    // all, so the list is hidden and a tappable message shown.
                    if (!TextUtils.equals("-1", mLastID)) {
                        mListCount = mHotelTrade.getListCount();
                        LinkedList<HotelItem> hotelItems = mHotelTrade.getHotelItems();
                        // A non-empty page replaces the whole list; an empty page with a real
                        // cursor shows a "not found" message that can be tapped to retry.
                        if (!hotelItems.isEmpty()) {
                            mHotelItems.clear();
                            mHotelItems.addAll(hotelItems);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mLoadingView.setLoadText(mActivity.getString(R.string.fragmengt_view_loading_text_no_find) + getRefreshTxt());
                            mLoadingView.setOnTouchListener(mOnTouchListener);
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setLoadText(mActivity.getString(R.string.fragmengt_view_loading_text_no) + getRefreshTxt());
                        mLoadingView.setOnTouchListener(mOnTouchListener);
                    }
                }
            } else if (result == -1) {
                // On -1 the app-level relogin runs and the view is left unchanged.
                mGwtKeyApp.doReLogin(mActivity);
            } else if (result == 0) {
                mListView.setVisibility(View.GONE);
                // A code of 0 shows the server's reason, but no tap listener is attached here.
                mLoadingView.setLoadText(mResultBean.getReason());
            } else if (result == 3) {
                mListView.setVisibility(View.GONE);
                mLoadingView.setLoadText(mActivity.getString(R.string.toast_login_network_err2) + getRefreshTxt());
                mLoadingView.setOnTouchListener(mOnTouchListener);
            } else {
                mListView.setVisibility(View.GONE);
                mLoadingView.setLoadText(mActivity.getString(R.string.zgpay_fail) + getRefreshTxt());
                mLoadingView.setOnTouchListener(mOnTouchListener);
            }

        }
    }

    /**
     * 下拉刷新，不隐藏刷新数据界面
     **/
    private class AsyncTaskRefresh extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... arg0) {
            // Returns 3 when offline and -2 when a request was made but gave no usable code; -2
            // ends up in the final else branch.
            Integer code = 3;
            if (NetWorkUtils.checkMobileNet(mActivity)
                    || NetWorkUtils.checkMobileWifi(mActivity)) {
                mResultBean = NetTransPort.newInstance(mActivity)
                        .getHotelShopDetail(mToken, mGwNumber, mRequstID, FLAG);
                if (mResultBean != null && mResultBean.getResultCode() != null) {
                    return Integer.parseInt(mResultBean.getResultCode());
                }
                code = -2;
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // On success, a changed total count means new rows at the head; an unchanged count
            // means the head rows are overwritten with the fresh page.
            if (result == 1) {
                mHotelTrade = (HotelTrade) mResultBean.getResultData();
                if (null != mHotelTrade) {
                    mNewListCount = mHotelTrade.getListCount();
                    // 添加数据
                    if (!TextUtils.equals(mListCount, mNewListCount)) {
                        // The rise in list count is taken as the number of new items at the head
                        // of the response. For example, a count going from "10" to "13" gives num
                        // 3. Only the rows that came in this page are added.
                        int num = Integer.parseInt(mNewListCount)
                                - Integer.parseInt(mListCount), j;
                        LinkedList<HotelItem> hotelItems = mHotelTrade
                                .getHotelItems();
                        if (!hotelItems.isEmpty()) {
                            // Walking backwards with addFirst keeps the response order at the top;
                            // with num 3 and a page [a,b,c,d], c then b then a are inserted, so
                            // the list starts a,b,c. Math.min stops num from running past the page
                            // size.
                            for (j = Math.min(num, hotelItems.size()) - 1; j >= 0; j--) {
                                mHotelItems.addFirst(hotelItems.get(j));
                            }
                            mAdapter.notifyDataSetChanged();
                            mListView
                                    .onRefreshFinish(mActivity, num, null);
                            // The count is only accepted when rows arrived, so an empty page
                            // leaves the old count and the next refresh tries the same difference
                            // again.
                            mListCount = mNewListCount;
                        } else {
                            mListView.onRefreshFinish(mActivity, 0, null);
                        }
                    } else {
                        LinkedList<HotelItem> hotelItems = mHotelTrade
                                .getHotelItems();
                        if (null != hotelItems && !hotelItems.isEmpty()
                                && !mHotelItems.isEmpty()) {
                            for (int j = 0; j < hotelItems.size(); j++) {
                                mHotelItems.remove(j);
                                mHotelItems.addFirst(hotelItems
                                        .get(hotelItems.size() - j - 1));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // No new rows are reported when the count has not changed.
                        mListView.onRefreshFinish(mActivity, 0, null);
                    }
                }
            } else if (result == -1) {
                mListView.setVisibility(View.GONE);
                mGwtKeyApp.doReLogin(mActivity);
            } else if (result == 0) {
                // The second argument to onRefreshFinish is the number of new rows, or a negative
                // code: -2 with the server reason, -1 for no network, -3 for any other failure.
                mListView.onRefreshFinish(mActivity, -2, mResultBean.getReason());
            } else if (result == 3) {
                mListView.onRefreshFinish(mActivity, -1, null);
            } else {
                mListView.onRefreshFinish(mActivity, -3, null);
            }
        }
    }

    /**
     * 上拉刷新，不隐藏刷新数据界面
     **/
    private class AsyncTaskLoadMore extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer code = 3;
            if (NetWorkUtils.checkMobileNet(mActivity)
                    || NetWorkUtils.checkMobileWifi(mActivity)) {
                // Asks for the page that follows the cursor saved by the last load or load-more.
                mResultBean = NetTransPort.newInstance(mActivity)
                        .getHotelShopDetail(mToken, mGwNumber, mLastID, FLAG);
                if (mResultBean != null && mResultBean.getResultCode() != null) {
                    return Integer.parseInt(mResultBean.getResultCode());
                }
                code = -2;
            }

            return code;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                mHotelTrade = (HotelTrade) mResultBean.getResultData();
                if (null != mHotelTrade) {
                    int size = 0;
                    // A "-1" cursor means the end was reached; the cursor is kept and size stays
                    // 0, so onRefreshFinish is told nothing was added.
                    if (!TextUtils.equals("-1", mHotelTrade.getLastid())) {
                        mLastID = mHotelTrade.getLastid();
                        LinkedList<HotelItem> hotelItems = mHotelTrade
                                .getHotelItems();
                        if (!hotelItems.isEmpty()) {
                            mHotelItems.addAll(hotelItems);
                            mAdapter.notifyDataSetChanged();
                            size = hotelItems.size();
                        }
                    }
                    // Passes the number of appended rows so the list can finish its footer state.
                    mListView.onRefreshFinish(mActivity, size, null);
                }
            } else if (result == -1) {
                mListView.setVisibility(View.GONE);
                mGwtKeyApp.doReLogin(mActivity);
            } else if (result == 0) {
                // A code of 0 with this exact reason text is handled as an expired login instead
                // of being shown.
                if(TextUtils.equals("请登录", mResultBean.getReason())){
                    mGwtKeyApp.doReLogin(mActivity);
                }else{
                    mListView.onRefreshFinish(mActivity, -2, mResultBean.getReason());
                }
            } else if (result == 3) {
                mListView.onRefreshFinish(mActivity, -1, null);
            } else {
                mListView.onRefreshFinish(mActivity, -3, null);
            }
        }

    }

    /**
     * Decrypts with DesUtil and a fixed key; any exception is printed and an empty string is
     * returned, so callers never get null from here.
     */
    public String decryptStr(String str) {
        String json = "";
        try {
            json = DesUtil.decryptDES(str, "20140506");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
