/*
 * Lists the goods of one menu category with pull-to-refresh and load-more. onCreate reads the
 * "MenuItem" and "AllMenuItems" serializable extras, then binds views, sets the title and
 * ShopAdapter, and attaches the refresh and load listeners. It then posts a ShopLoadRunnable and
 * calls loadData. loadData hides the loading icon and runs ShopLoadCallback through
 * CustomRunnable, with ShopLoadErrorCallback taking failures. menuId, pageIndex, shops and
 * allMenuItems are package-private and are reachable from the helper classes that are given this
 * activity.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.view.SwipeRefreshLayoutView;
import com.torbelor.microbusiness.view.SkuTitleBarView;
import com.torbelor.microbusiness.adapter.ShopAdapter;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 微业务商品列表页面
 */
public class SkuShopListActivity extends Activity {

    /**
     * 布局参数
     */
    private SkuTitleBarView titleBar;
    /**
     * Set only when the "MenuItem" extra is present; it supplies menuId and the title.
     */
    private MainMenuItem menuItem;
    /**
     * Empty until onCreate copies the id from the MenuItem extra.
     */
    String menuId;
    String shopName;
    String shopKeyword;
    ImageView loadingIcon;
    SwipeRefreshLayoutView refreshLayout;
    ShopAdapter shopAdapter;
    private ListView shopList;

    /**
     * 分页与列表数据
     */
    int pageIndex;
    /**
     * The list ShopAdapter is built around in setupViews.
     */
    LinkedList shops;
    /**
     * Stays null unless the "AllMenuItems" extra is present.
     */
    List allMenuItems = null;
    Context context;
    GwtKeyApp app;
    private View.OnClickListener accountClickListener;
    private View.OnClickListener backClickListener;

    {
        menuId = "";
        pageIndex = 1;
        shops = new LinkedList();
        allMenuItems = null;
        accountClickListener = new ShopAccountListener(this);
        backClickListener = new ShopBackListener(this);
    }

    /**
     * 解密字串
     */
    final String decrypt(String value) {
        // Returns the empty string and logs the error when decryption throws.
        String res = "";
        try {
            res = DesUtil.decryptDES(value, "20140506");
        } catch (Exception e) {
            LogManager.writeErrorLog(e.toString());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        titleBar = (SkuTitleBarView) findViewById(R.id.tb_title);
        loadingIcon = (ImageView) findViewById(R.id.icon_progress);
        shopList = (ListView) findViewById(R.id.lv_shopitem);
        refreshLayout = (SwipeRefreshLayoutView) findViewById(R.id.srl_item);
    }

    /**
     * 设置ui
     */
    private void setupViews() {
        titleBar.setVisibleUi(0, 0, 0, View.GONE);
        // The title is set only when the menu item has one; otherwise the title bar keeps its
        // default text.
        if (menuItem.getTitle() != null){
            titleBar.setTitleText(menuItem.getTitle());
        }
        titleBar.setIvBackClick(backClickListener);
        titleBar.setRightImgBg(R.drawable.pd_sture);
        titleBar.setIvAccountClick(accountClickListener);
        refreshLayout.setColorSchemeResources(R.color.swipe_red, R.color.swipe_green, R.color.swipe_red, R.color.swipe_blue);
        // The screen name string is passed to the adapter, as the search screen does with its own
        // name.
        shopAdapter = new ShopAdapter(this, shops, "SkuShopListActivity");
        shopList.setAdapter(shopAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The loading icon is hidden before the request starts.
        loadingIcon.setVisibility(View.GONE);
        ShopLoadCallback shopLoadCallback = new ShopLoadCallback(this);
        ShopLoadErrorCallback shopLoadErrorCallback = new ShopLoadErrorCallback(this);
        // Each call builds a new CustomRunnable pairing the load callback with the error callback
        // and starts it.
        new CustomRunnable(shopLoadCallback, shopLoadErrorCallback).startAction();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(new ShopRefreshListener(this));
        refreshLayout.setOnLoadListener(new ShopLoadMoreListener(this));
    }

    public void finish() {
        super.finish();
        overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
    }

    /**
     * 返回键的方法
     */
    public void onBackPressed() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiplist);
        app = GwtKeyApp.getInstance();
        context = this;
        // Both extras are optional; each field changes only when its extra is present.
        if (getIntent().getSerializableExtra("MenuItem") != null) {
            menuItem = (MainMenuItem)getIntent().getSerializableExtra("MenuItem");
            menuId = menuItem.getId();
        }
        if (getIntent().getSerializableExtra("AllMenuItems") != null) {
            allMenuItems = (List)getIntent().getSerializableExtra("AllMenuItems");
        }
        initViews();
        setupViews();
        setListeners();
        // post runs the Thread object's run method on the UI thread, so the Thread is only a
        // Runnable wrapper and no new thread is started.
        refreshLayout.post(new Thread(new ShopLoadRunnable(this)));
        // Loading starts right away and does not wait for the posted runnable.
        loadData();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SkuShopListActivity");
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SkuShopListActivity");
        MobclickAgent.onResume(this);
    }

    protected void onStart() {
        super.onStart();
        app.addActivity(this);
    }
}
