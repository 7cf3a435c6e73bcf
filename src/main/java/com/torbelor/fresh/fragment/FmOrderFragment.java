/*
 * Lists the user's orders in a ListView with pull-to-refresh and load-more. onCreateView creates
 * the handler, binds the views, builds OrderListAdapter around the orders list and that handler,
 * wires the listeners, then starts the first load. Refresh and load-more each run a new task with
 * argument 0. If pendingPayOrder is non-empty on resume, a processing dialog is shown and a
 * CustomRunnable takes over.
 */
package com.torbelor.fresh.fragment;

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
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class FmOrderFragment extends Fragment implements OnRefreshListener, LoadListener{
	
	/**
	 * Static, so the status filter, order type and search text are shared by every instance of
	 * this fragment.
	 */
	static String defaultStatus 	= "3";
	static String statusFilter 		= "-1";
	static String orderType 		= "";
	static String searchText 		= "";
	
	Activity hostActivity;
	private View rootView;
	
	GwtKeyApp gwtKeyApp;
	/**
	 * Given to OrderListAdapter in setupViews; onResume refreshes only once this list holds rows.
	 */
	LinkedList orders 			= new LinkedList();
	private OrderHandler orderHandler;
	
	private TitleBarView titleBar;
	SwipeRefreshLayoutView refreshLayout;
	private ListView orderListView;
	ImageView emptyView;
	
	OrderListAdapter orderAdapter;
	
	/**
	 * Empty means nothing is waiting for payment; any other value makes onResume start the
	 * confirmation flow.
	 */
	String pendingPayOrder = "";
	
	/**
	 * On failure this logs the error and returns "" instead of throwing.
	 */
	final String decryptText(String str){
		String ret = "";
		try {
			ret = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
		gwtKeyApp = GwtKeyApp.getInstance();
	}
	
	private void bindViews(){
		titleBar		=	(TitleBarView)	rootView.findViewById(R.id.titleBar);
		refreshLayout	=	(SwipeRefreshLayoutView)	rootView.findViewById(R.id.swipe_container);
		orderListView	=	(ListView)	rootView.findViewById(R.id.orderListView);
		emptyView		=	(ImageView)	rootView.findViewById(R.id.ordersEmptyView);
	}
	
	private void setupViews(){
		titleBar.setVisibleUi(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setTitleText(R.string.module_order);
		refreshLayout.setColorSchemeResources(R.color.light_green, R.color.dark_green, R.color.light_green, R.color.mid_green);
		// The adapter takes orderHandler, so onCreateView creates the handler before calling
		// setupViews.
		orderAdapter	= new OrderListAdapter(hostActivity, orders, orderHandler);
		orderListView.setAdapter(orderAdapter);
	}
	
	private void setupListeners() {
		refreshLayout	.setOnRefreshListener(this);
		refreshLayout	.setOnLoadListener(this);
	}
	
	private void loadOrders(){
		Runnable runnable = new OrderLoadRunnable(this); 
		Thread thread = new Thread(runnable); 
		// View.post runs the Thread's run() later on the UI thread, while OrderInitTask is started
		// right away.
		refreshLayout	.post(thread);
		OrderInitTask task = new OrderInitTask(this); 
		task			.execute(0);
	}
	
	private void showConfirmDialog(){
		// The processing dialog is raised before the task starts, so it is already on screen while
		// the callbacks run.
		DialogUtils.popRemindDialog(hostActivity, R.string.processing);
		OrderTaskCallback callBack = new OrderTaskCallback(this);
		OrderTaskFailCallback failCallBack = new OrderTaskFailCallback(this);
		(new CustomRunnable(callBack, failCallBack)).startAction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frament_order, null);
		orderHandler	= new OrderHandler(this, this);
		bindViews();
		setupViews();
		setupListeners();
		loadOrders();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears all pending handler messages so queued results stop reaching a destroyed
		// fragment.
		orderHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onLoad() {
		// Each load-more creates a fresh task instance with argument 0.
		OrderLoadMoreTask task = new OrderLoadMoreTask(this); 
		task.execute(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmOrderFragment");
	}
	
	@Override
	public void onRefresh() {
		// Each pull creates its own OrderRefreshTask with argument 0.
		OrderRefreshTask task = new OrderRefreshTask(this); 
		task.execute(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmOrderFragment");
		// back from an order's screen (paid, cancelled): the rows show the server's states again
		if (!orders.isEmpty()) {
			onRefresh();
		}
		
		// Checked after the refresh, so both can start on the same resume.
		if(!"".equals(pendingPayOrder)){
			showConfirmDialog();
		}
	}
}
