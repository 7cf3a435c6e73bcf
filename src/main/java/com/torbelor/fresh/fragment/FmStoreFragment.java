/*
 * Lists stores in a RecyclerView for a chosen position. loadSavedAddress picks that position. For
 * a logged-in user with a stored address it uses that address. Otherwise it starts a location
 * request through the Baidu LocationClient, whose listener receives this fragment. A position
 * chosen in FmPositionActivity comes back through onActivityResult. Each new position goes through
 * refreshStores, which posts StoreStartRunnable and runs StoreRefreshTask. The paging fields
 * (loadedCount, currentPage, hasMore, loading) are package-visible and are not changed in this
 * class.
 */
package com.torbelor.fresh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torbelor.fresh.adapter.StoreAdapter;
import com.torbelor.fresh.activity.FmPositionActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.fresh.view.FmTitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class FmStoreFragment extends Fragment implements OnRefreshListener{
	
	Activity hostActivity;
	GwtKeyApp gwtKeyApp;
	
	private View rootView;
	FmTitleBarView titleBar;
	SwipeRefreshLayout refreshLayout;
    private RecyclerView storeList;
    /** 布局管理器 */
    LinearLayoutManager layoutManager;
	StoreAdapter storeAdapter;
	private LayoutInflater inflater;

	int loadedCount;
	StoreHandler storeHandler;
	/**
	 * The adapter is built on this same list instance in setupViews.
	 */
	LinkedList stores = new LinkedList();
	
	int currentPage = 1;
	String keyword = "";

	boolean hasMore = true;
	boolean loading	= false;

	/** 百度定位客户端 */
	public LocationClient locationClient = null;
	/** 定位监听 */
	public BDLocationListener locationListener = new StoreLocationListener(this);

	/**
	 * Stay empty until a stored address, a picker result or the location listener fills them.
	 */
	String latitude = "";
	String longitude = "";
	String address = "";
	
	private OnClickListener cityClickListener = new StorePositionClickListener(this);
	
	private OnClickListener positionClickListener = new StorePositionClickListener(this);
	
	private OnClickListener backClickListener = new StoreBackClickListener(this);
	
	private OnClickListener accountClickListener = new StoreAccountClickListener(this);
	
	/**
	 * Attached to the title text in initViews, so tapping the title goes through
	 * StorePositionClickListener.
	 */
	private OnClickListener searchClickListener = new StorePositionClickListener(this);
	
	/**
	 * Attached to the title bar's back button in setupViews.
	 */
	private OnClickListener moreClickListener = new StoreMoreClickListener(this);
	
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
	
	/**
	 * The inflater comes from the system service and is fetched only if this field is still null;
	 * the one passed to onCreateView is not stored here.
	 */
	private void initViews(){
		if(inflater == null) {
			inflater	= (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		titleBar		= (FmTitleBarView)rootView.findViewById(R.id.titleBar);
		titleBar		.setTitleTextSize(18);
		titleBar		.setIvTextClick(searchClickListener);
		refreshLayout	= (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		storeList		= (RecyclerView)rootView.findViewById(R.id.store_list);
	}
	
	private void setupViews(){
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setTitleText(R.string.module_index);
		titleBar.setIvBackClick(moreClickListener);
		titleBar.setRightImgBg(R.drawable.red_label_selector);
		titleBar.setIvAccountClick(accountClickListener);
		refreshLayout.setColorSchemeResources(R.color.light_green, R.color.dark_green, R.color.light_green, R.color.mid_green);
		// The scroll listener is given this fragment.
		storeList.setOnScrollListener(new StoreScrollListener(this));
		
		// Tells RecyclerView that item changes do not change its own size, so it can skip
		// re-measuring itself.
		storeList.setHasFixedSize(true);
		layoutManager	= new LinearLayoutManager(hostActivity);
		// 设置布局管理器
		storeList.setLayoutManager(layoutManager);
		// 设置item动画
		storeList.setItemAnimator(new DefaultItemAnimator());
		storeAdapter	= new StoreAdapter(hostActivity, stores);
		storeList.setAdapter(storeAdapter);
	}
	
	private void loadSavedAddress(){
		/*
		 * 如果已经登录，并且设置过默认的收货地址，则加载默认的收货地址
		 * */
		String gwNumber = decryptText(PreferenceUtils.getPrefString(hostActivity, "GwkeyPref", "gwNumber", ""));
		if(gwtKeyApp.isNotLoggedIn()) {
			startLocating();
		} else {
			// With a stored address, its coordinates and text are copied, the city is saved and
			// the title shows the address before loading; with none, locating takes over.
			if(AddressDao.hasAddresses(gwNumber)) {
				AddressInfo addressInfo = AddressDao.getAddress(gwNumber);
				latitude 	= addressInfo.getLat();
				longitude 	= addressInfo.getLng();
				address 	= addressInfo.getAddress();
				CityPrefs.saveCity(hostActivity, addressInfo.getCity_name());
				titleBar	.setTitleText(addressInfo.getAddress());
				refreshStores();
			} else {
				startLocating();
			}
		}
	}
	
	/* 设置各种监听 */
	private void setupListeners(){
		refreshLayout.setOnRefreshListener(this);
	}
	
	/**
	 * The posted Thread's run() executes on the UI thread, and onRefresh starts the store task
	 * right away.
	 */
	final void refreshStores(){
		Runnable runnable = new StoreStartRunnable(this); 
		Thread thread = new Thread(runnable);
		refreshLayout.post(thread);
		onRefresh();
	}
	
	/**
	 * Requests bd09ll coordinates with scan span 0, address details, GPS and location notify. Any
	 * exception is only printed, which leaves the position empty and starts no load from here.
	 */
	private void startLocating() {
		try {
			locationClient = new LocationClient(hostActivity);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");// 坐标
			option.setScanSpan(0);// 扫描间隔
			option.setIsNeedAddress(true);// 地址信息
			option.setOpenGps(true);// GPS
			option.setLocationNotify(true);// 回调
			locationClient.setLocOption(option);
			locationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses request code 1; the reply is handled in onActivityResult.
	 */
	final void openPositionPicker() {
		Intent intent = new Intent(hostActivity, FmPositionActivity.class);
		startActivityForResult(intent, 1);
		hostActivity.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled; it carries the address, Lat and Lng extras. Other codes,
		// such as cancel (0), leave the position unchanged.
		switch (resultCode) {
		case 1:
			titleBar.setTitleText(data.getStringExtra("address"));
			this.address = data.getStringExtra("address");
			this.latitude = data.getStringExtra("Lat");
			this.longitude = data.getStringExtra("Lng");
			refreshStores();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
		gwtKeyApp		= GwtKeyApp.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frament_store, null);
		storeHandler = new StoreHandler(this, this);
		initViews();
		setupViews();
		setupListeners();
		loadSavedAddress();
		// Unlike the profile page, no network check is done before the first load.
		return rootView;	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every pending message so nothing queued reaches the views after destroy.
		storeHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only calls super; showing this page again does not reload the stores.
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmStoreFragment");
	}

	@Override
	public void onRefresh() {
		// Each refresh creates a new StoreRefreshTask with argument 0.
		StoreRefreshTask task = new StoreRefreshTask(this); 
		task.execute(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmStoreFragment");
	}
}
