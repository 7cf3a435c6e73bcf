/*
 * Lists orders in a ListView through an OrderListAdapter built over orderList, with
 * pull-to-refresh and load-more from a SwipeRefreshLayoutView. onCreateView creates the
 * OrderHandler first, because setupViews hands it to the adapter, then binds views, sets up the
 * adapter, wires listeners and starts the first load. The first load, a pull refresh and a
 * load-more each run their own AsyncTask (InitOrdersTask, PullOrdersTask, RefreshOrdersTask),
 * given this fragment. On resume a non-empty searchKeyword brings up a login prompt with success
 * and fail callbacks.
 */
package com.torbelor.microbusiness.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.LoadListener;
import com.torbelor.gwtkey.view.SwipeRefreshLayoutView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.adapter.OrderListAdapter;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class SkuOrderFragment extends Fragment implements
        OnRefreshListener, LoadListener {

	private TitleBarView titleBar;

	Activity activity;
	private View rootView;
  private ListView orderListView;
	SwipeRefreshLayoutView swipeRefreshView;
	ImageView emptyImage;
	static String DEFAULT_STATUS = "-1";
	static String emptyText = "";
    static String defaultText = "";
    String searchKeyword = "";
    
	/**
	 * Handed to the adapter in setupViews; onResume checks whether it is empty to decide on a
	 * refresh.
	 */
	LinkedList orderList = new LinkedList();
  
	private OrderHandler refreshHandler;
	StockKeepingUnit orderBean;
	OrderListAdapter orderAdapter;
	GwtKeyApp gwtKeyApp;

	//解密数据
	final String decryptValue(String cipherValue) {
		// Logs any DES error and returns "" rather than throwing.
		String plainValue = "";
		try {
			plainValue = DesUtil.decryptDES(cipherValue, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return plainValue;
	}

	/*
	 * 绑定UI元素
	 */
	private void bindViews() {
		titleBar = (TitleBarView) rootView.findViewById(R.id.sku_orders_title);
		orderListView = (ListView) rootView.findViewById(R.id.order_list_items);
		swipeRefreshView = (SwipeRefreshLayoutView) rootView.findViewById(R.id.sku_orders_refresh_layout);
		emptyImage = (ImageView)rootView.findViewById(R.id.order_list_empty);
	}
	
	/*
	 * 初始化UI界面
	 */
	private void setupViews() {
		 titleBar.setVisibleUi(View.GONE,View.VISIBLE,View.GONE,View.GONE);
		 titleBar.setTitleText(R.string.sookeer_title_orders);
		
		swipeRefreshView.setColorSchemeResources(
                R.color.green_btn_normal, R.color.green, R.color.green_btn_normal,
                R.color.white_smoke);
		
		//创建Adapter对象
		orderAdapter=new OrderListAdapter(activity,orderList,refreshHandler);
		
		//将adaper设置给listView
		orderListView.setAdapter(orderAdapter);
		
	}

	// 绑定响应函数
	private void bindListeners() {
		

    // This fragment gets both the pull-down refresh (onRefresh) and the load-more (onLoad) events.
    swipeRefreshView.setOnRefreshListener(this);
    swipeRefreshView.setOnLoadListener(this);	}

	/**
	 * 首次加载订单数据
	 */
	private void loadOrders() {
		// The posted Runnable runs on the UI thread when the view is ready; InitOrdersTask then
		// runs with argument 0.
		swipeRefreshView.post(new Thread(new LoadOrdersRunnable(this)));
		new InitOrdersTask(this).execute(0);
	}

	private void showLoginPrompt(){
	    // Shows the reminder dialog, then starts a CustomRunnable holding both login callbacks,
	    // each given this fragment.
	    DialogUtils.popRemindDialog(this.activity, R.string.please_login);
	    LoginSuccessCallback loginSuccess=new LoginSuccessCallback(this);
	    LoginFailCallback loginFail=new LoginFailCallback(this);
	    CustomRunnable runner=new CustomRunnable(loginSuccess,loginFail);
	    runner.startAction();
	}

	/**
	 * 加载更多回调事件响应函数
	 */
	@Override
	public void onLoad() {
		new RefreshOrdersTask(this).execute(0);

	}
    
    /**
     * Activity中获取的引用
     */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		gwtKeyApp=GwtKeyApp.getInstance();
	}
	
	/**
	 * 初始化创建UI界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sku_order, null);
		// Created before bindViews and setupViews so the adapter receives a live handler.
		refreshHandler = new OrderHandler(this, this);

        //绑定UI元素
        bindViews();
        //设置Adapter等UI元素
		setupViews();
        //绑定OnRefresh等接口
        bindListeners();
		//加载UI数据
		loadOrders();
		return rootView;
	}

	
	/**
	 * 响应onDestroy事件，主要做收尾工作
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token clears every pending message and callback.
		refreshHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 友盟时间统计软件
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkuOrderFragment");
	}
	
	/**
	 *      刷新回调事件响应
	 */
	@Override
	public void onRefresh() {
		new PullOrdersTask(this).execute(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuOrderFragment");
		// back from an order's screen (paid, cancelled): the rows show the server's states again
		if (!orderList.isEmpty()) {
			onRefresh();
		}
        // Runs on every resume while the keyword stays non-empty.
        if(!"".equals(searchKeyword)){
        	showLoginPrompt();
        }
	}

}
