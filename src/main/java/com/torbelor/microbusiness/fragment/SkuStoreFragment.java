/*
 * Builds the store home screen: a title bar and a pull-to-refresh list of shops. The list's
 * headers are a menu grid and an advert banner, and its footers are a "more" link and a
 * placeholder image. Once the views are built, a location is chosen in one of three ways: from the
 * logged-in member's saved address, from a Baidu location fix, or later from a result returned by
 * another screen. The chosen latitude and longitude are kept in fields, and reloadData triggers a
 * refresh. Refreshes run through RefreshTask. A RefreshHandler is created with each view and has
 * its pending messages cleared in onDestroy.
 */
package com.torbelor.microbusiness.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.ListViewForScrollView;
import com.torbelor.microbusiness.view.SkuTitleBarView;
import com.torbelor.microbusiness.activity.SkuShopListActivity;
import com.torbelor.microbusiness.adapter.ShopAdapter;
import com.torbelor.microbusiness.view.SkuAdvertView;
import com.torbelor.microbusiness.view.SkuMenuGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class SkuStoreFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private View rootView;
	SkuTitleBarView titleBar;
	Activity activity;
	GwtKeyApp app;
	SwipeRefreshLayout refreshLayout;
	private ListViewForScrollView listView;
	SkuAdvertView advertView;
	ShopAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Raw list handed to ShopAdapter in setupViews; the adapter is built over this same list
	 * object.
	 */
	LinkedList dataList = new LinkedList();
	SkuMenuGridView menuGridView;
	private View moreFooterView;// 更多footer 的view
	TextView moreText;
	// footer 的view
	private View footerView;
	ImageView footerImage;
	RefreshHandler refreshHandler;

	// 百度地圖相關
	public LocationClient locationClient = null;
	/**
	 * Built with this fragment at field initialisation and registered on each LocationClient that
	 * startLocation creates.
	 */
	public BDLocationListener locationListener = new LocationListener(SkuStoreFragment.this);
	/**
	 * Start empty and are overwritten by loadLocation from a saved address and by
	 * onActivityResult.
	 */
	String latitude = "", longitude = "", address = "";
	
	/**
	 * Each click handler is built once per fragment, holds this fragment, and is attached to the
	 * title bar in initViews or setupViews.
	 */
	private View.OnClickListener textClickListener = new TextClickListener(SkuStoreFragment.this);
	private View.OnClickListener accountClickListener = new AccountClickListener(SkuStoreFragment.this);
	private View.OnClickListener backClickListener = new BackClickListener(SkuStoreFragment.this);
	
	/**
	 * The inflater field is filled from the activity's system service on first use, so activity
	 * from onAttach must already be set. Must run before setupViews, which adds these footers to
	 * the list.
	 */
	private void initViews() {
		titleBar = (SkuTitleBarView) rootView.findViewById(R.id.titlebar);
		titleBar.setTitleTextSize(18);
		titleBar.setIvTextClick(textClickListener);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sku_store_swipe_container);
		listView = (ListViewForScrollView) rootView.findViewById(R.id.store_list);

		if (inflater == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// 初始化 moreFooterView
		moreFooterView = inflater.inflate(R.layout.layout_footerview_shop_list, null);
		moreText = (TextView) moreFooterView.findViewById(R.id.footer_shop_list_more);
		// 初始化 footerView
		footerView = inflater.inflate(R.layout.layout_footerview, null);
		footerImage = (ImageView) footerView.findViewById(R.id.sku_footer_image);

	}
	
	/**
	 * Headers and footers are added before setAdapter, which older ListView versions require. The
	 * content of both footers starts hidden: the "more" text and the sad-face image.
	 */
	private void setupViews() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setTitleText(R.string.sku_store);
		titleBar.setIvBackClick(backClickListener);
		titleBar.setRightImgBg(R.drawable.ic_action_person);
		titleBar.setIvAccountClick(accountClickListener);

		advertView = new SkuAdvertView(activity);
		menuGridView = new SkuMenuGridView(activity);
		listView.addHeaderView(menuGridView);
		listView.addHeaderView(advertView);
		listView.addFooterView(moreFooterView);
		moreText.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		footerImage.setVisibility(View.GONE);
		moreText.setOnClickListener(this);
		footerImage.setImageResource(R.drawable.ic_action_sad);

		refreshLayout.setColorSchemeResources(R.color.theme_base_1,R.color.theme_base_2, R.color.theme_base_1,R.color.theme_base_3);
		refreshLayout.setOnRefreshListener(this);
		adapter = new ShopAdapter(activity, dataList, "SkuStoreFragment");
		listView.setAdapter(adapter);
	}

	/**
	 * DES-decrypts a stored value with a fixed key; any failure is logged and the empty string is
	 * returned, so callers get "" rather than an exception.
	 */
	final String decryptNumber(String number) {
		String decrypted = "";
		try {
			decrypted = DesUtil.decryptDES(number,"20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}

		return decrypted;
	}

	/**
	 * A visitor who is not logged in always gets a fresh location fix. A member whose decrypted
	 * number has a saved address uses that address's lat and lng, stores its city, shows the
	 * address as the title and reloads at once. Otherwise a fix is requested. Any exception is
	 * logged and leaves the screen without a reload.
	 */
	private void loadLocation() {
		try {
			String memberNumber = decryptNumber(PreferenceUtils.getPrefString(activity,
					"GwkeyPref", "gwNumber",
					""));
			if (app.isNotLoggedIn()) {
				startLocation();
			} else {
				if (AddressDao.hasAddresses(memberNumber)) {
					AddressInfo ai = AddressDao.getAddress(memberNumber);
					latitude = ai.getLat();
					longitude = ai.getLng();
					CityPrefs.saveCity(activity, ai.getCity_name());
					titleBar.setTitleText(ai.getAddress());
					reloadData();
				} else {
					startLocation();
				}
			}
		} catch (Exception e) {
			LogManager.writeErrorLog("SkuStoreFragmentlocateInfo" + e.getMessage());
		}
	}

	/**
	 * Posts RefreshRunnable to the refresh layout's queue and starts a refresh directly. Posting a
	 * Thread only runs its run method on the UI thread when the queue reaches it; no new thread is
	 * started. So onRefresh is called before the posted runnable runs.
	 */
	final void reloadData() {
		refreshLayout.post(new Thread(new RefreshRunnable(
				SkuStoreFragment.this)));
		onRefresh();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Codes 1, 2 and 3 all read the "address", "Lat"
		// and "Lng" extras, show the address as the title and reload; any other code does nothing.
		// data must be non-null for those three codes.
		switch (resultCode) {
		case 1:
			address = data.getStringExtra("address");
			latitude = data.getStringExtra("Lat");// 纬度
			longitude = data.getStringExtra("Lng"); // 经度
			titleBar.setTitleText(address);
			reloadData();
			break;
		case 2:
			address = data.getStringExtra("address");
			latitude = data.getStringExtra("Lat");// 纬度
			longitude = data.getStringExtra("Lng"); // 经度
			titleBar.setTitleText(address);
			reloadData();
			break;
		case 3:
			address = data.getStringExtra("address");
			latitude = data.getStringExtra("Lat");// 纬度
			longitude = data.getStringExtra("Lng"); // 经度
			titleBar.setTitleText(address);
			reloadData();
			break;
		default:
			break;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		app = GwtKeyApp.getInstance();
	}
	
	/**
	 * Opens the shop list screen, passing a MainMenuItem built from "0" and the store_out label,
	 * with a slide-in-from-left transition.
	 */
	private void openShopList() {
		Intent intent = new Intent(getActivity(), SkuShopListActivity.class);
		intent.putExtra("MenuItem", new MainMenuItem("0", activity.getString(R.string.store_out)));
		startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_shop_list_more:// 跳转到店铺列表界面
			openShopList();
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sku_store, null);
		// The handler is created before the views. Any exception while building views or loading
		// the location is logged, and the possibly half-built view is still returned.
		refreshHandler = new RefreshHandler(SkuStoreFragment.this, SkuStoreFragment.this);
		try {
			initViews();
			setupViews();
			loadLocation();
		} catch (Exception e) {
			LogManager.printErrorLog("TAG", "SkuStoreFragment" + e.getMessage());
			LogManager.writeErrorLog("SkuStoreFragmentonCreateView" + e.getMessage());
		}
		return rootView;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Drops pending callbacks and messages so none reach this fragment after it is destroyed.
		refreshHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// 不在最前端显示 相当于调用了onPause();
			advertView.stopPlay();
		} else {
			// 在最前端显示 相当于调用了onResume();
			advertView.startPlay();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkuStoreFragment");
	}

	@Override
	public void onRefresh() {
		// Each refresh starts a new RefreshTask with the single argument 0.
		new RefreshTask(SkuStoreFragment.this).execute(new Integer[] { 0 });
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuStoreFragment");
	}

	/**
	 * Creates a new LocationClient on every call and registers locationListener on it. The options
	 * ask for Baidu's bd09ll latitude and longitude coordinates, address details and GPS. A scan
	 * span of 0 requests one fix instead of periodic updates. Failures only print a stack trace.
	 */
	private void startLocation() {
		try {
			locationClient = new LocationClient(activity); // 声明LocationClient类
			locationClient.registerLocationListener(locationListener); // 注册监听函数
			// 配置定位SDK参数
			LocationClientOption option = new LocationClientOption();

			option.setCoorType("bd09ll");
			option.setScanSpan(0);
			option.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
			option.setOpenGps(true);// 设置是否使用gps
			option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
			locationClient.setLocOption(option);

			// 启动定位
			locationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
