/*
 * Shows the micro-business return-point list with pull-to-refresh and load-more. onCreate binds
 * the views and wires ReturnPointAdapter to the returnPoints list. It then sets the refresh and
 * load listeners, posts a LoadRunnable on the refresh layout, and calls loadData. loadData runs
 * LoadCallback through CustomRunnable, with LoadErrorCallback taking failures. returnPoints and
 * pageIndex are package-private and are reachable from the helper classes that are given this
 * activity.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.SwipeRefreshLayoutView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * 微业务退货点主页面
 */
public class SkuReturnPointActivity extends Activity {
    Context context;
    GwtKeyApp app;
    private TitleBarView titleBar;
    /**
     * 主ui
     */
    SwipeRefreshLayoutView refreshLayout;
    private ListView listView;

    /**
     * 列表数据与页码
     */
    LinkedList returnPoints;
    /**
     * Starts at 1.
     */
    int pageIndex;

    /**
     * Built in setupViews around the returnPoints list.
     */
    ReturnPointAdapter returnPointAdapter;
    private View.OnClickListener backClickListener;

    {
        returnPoints = new LinkedList();
        pageIndex = 1;
        backClickListener = new ReturnPointBackListener(this);
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.tb_title);
        refreshLayout = (SwipeRefreshLayoutView) findViewById(R.id.srl_item);
        listView = (ListView) findViewById(R.id.lv_returnpoint);
    }

    /**
     * 显示提示Dialog
     */
    final void showMessageDialog(Context context, String reason) {
        // DialogUtils shares its dialog. It must be built with the context before it is
        // configured and shown.
        DialogUtils toastHelper = DialogUtils.getInstance();
        toastHelper.initSubmitDialog(context);
        toastHelper.setTitleVisibility(View.GONE);
        toastHelper.setSubmitContent(reason);
        toastHelper.setSubTvCenter(context);
        // 8 is the value of View.GONE.
        toastHelper.setBtnDiderVisi(8, 8);
        toastHelper.setSubBtnConfirmText(R.string.tip_button);
        // The confirm callback receives both this activity and the shared dialog helper.
        toastHelper.setSubConfirmClick(new DialogCallback(this, toastHelper));
        toastHelper.showDialog();
    }

    private void setupViews() {
        titleBar.setVisibleUi(0, 0, View.INVISIBLE, View.GONE);
        titleBar.setTitleText(R.string.st_title);
        titleBar.setIvBackClick(backClickListener);
        // The refresh spinner cycles through four colours, with red used twice.
        refreshLayout.setColorSchemeResources(R.color.swipe_red, R.color.swipe_green, R.color.swipe_red, R.color.swipe_blue);
        returnPointAdapter = new ReturnPointAdapter(this, context, returnPoints);
        listView.setAdapter(returnPointAdapter);
    }

    /**
     * 加载数据
     */
    void loadData() {
        LoadCallback loadCallback = new LoadCallback(this);
        LoadErrorCallback loadErrorCallback = new LoadErrorCallback(this);
        // Each call builds a new CustomRunnable pairing the success callback with the error
        // callback and starts it.
        new CustomRunnable(loadCallback, loadErrorCallback).startAction();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setOnLoadListener(new LoadMoreListener(this));
    }

    public void finish() {
        super.finish();
        overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
    }

    public void onBackPressed() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retpnts_list);
        app = GwtKeyApp.getInstance();
        context = this;
        initViews();
        setupViews();
        setListeners();
        // post runs the Thread object's run method on the UI thread once the layout is attached,
        // so the Thread is only a Runnable wrapper and no new thread is started.
        refreshLayout.post(new Thread(new LoadRunnable(this)));
        // Loading starts right away and does not wait for the posted runnable.
        loadData();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SkuReturnPointActivity");
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SkuReturnPointActivity");
        MobclickAgent.onResume(this);
    }

    protected void onStart() {
        super.onStart();
        app.addActivity(this);
    }
}
