/*
 * Lets the user pick a current address from three sources: the account's saved history, nearby
 * places from a keyword search, and a GPS fix started by a tap. onCreate reads the list mode from
 * the application, binds views and builds both lists. The history list comes from AddressDao under
 * the account number that loadStoredValue decrypts. A SearchTextWatcher holding this activity is
 * attached to the title bar's text field. PoiSearch results arrive in onGetPoiResult, which
 * refills nearbyItems for the nearby adapter, and location fixes go to LocationReceiver.
 */
package com.torbelor.fresh.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ListViewForScrollView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.fresh.view.FmTitleBarView;
import com.torbelor.microbusiness.adapter.AddressAdapter;
import com.torbelor.microbusiness.adapter.PoiAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择当前地址
 */
public class FmPositionActivity extends Activity implements
		View.OnClickListener, OnGetPoiSearchResultListener {

	/**
	 * 上下文
	 */
	Context context;
	GwtKeyApp app;

	/**
	 * 搜索类
	 */
	PoiSearch poiSearch = PoiSearch.newInstance();

	/**
	 * 标题栏
	 */
	FmTitleBarView titleBar;

	/**
	 * 顶部列表模式控制按钮
	 */
	private ImageView modeToggle;
	/**
	 * 当前列表模式
	 */
	private boolean mapMode;
	/**
	 * 定位按钮
	 */
	private RelativeLayout locationButton;
	/**
	 * 历史列表
	 */
	private ListViewForScrollView historyList;
	/**
	 * 历史列表适配器
	 */
	private AddressAdapter historyAdapter;
	/**
	 * 附近列表
	 */
	private ListViewForScrollView nearbyList;
	/**
	 * 附近列表适配器
	 */
	private PoiAdapter nearbyAdapter;
	/**
	 * 消息处理器
	 */
	PositionHandler handler;
	
	/** 附近搜索的地址信息 */
	private List nearbyItems = new ArrayList();

	// ///////////////////////////////////////////////////////////////
	/******************** 百度地图 **********************/
	// 定位相关声明
	public LocationClient locationClient = null;
	/**
	 * The receiver is given this activity so fixes can reach it. startLocating registers it on
	 * each new LocationClient.
	 */
	public BDLocationListener locationListener = new LocationReceiver(this);

	/**
	 * 读取加密信息
	 * 
	 * @param key
	 * @return
	 */
	final String loadStoredValue(String key) {
		// Returns the empty string when decryption fails, and callers then use that as the account
		// number.
		String value = "";
		try {
			value = DesUtil.decryptDES(key, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 标题栏账户按钮监听器
	 */
	private View.OnClickListener accountClickListener = new AccountClickListener(
			this);
	/**
	 * 标题栏返回按钮监听器
	 */
	private View.OnClickListener backClickListener = new PositionBackClickListener(
			this);

	private void bindViews() {
		titleBar = (FmTitleBarView) findViewById(R.id.title_bar);
		modeToggle = (ImageView) findViewById(R.id.iv_toggle);
		locationButton = (RelativeLayout) findViewById(R.id.rl_gps);
		historyList = (ListViewForScrollView) findViewById(R.id.lv_address);
		nearbyList = (ListViewForScrollView) findViewById(R.id.lv_nearby);

	}

	/**
	 * 存储历史地址
	 * 
	 * @param longitude
	 * @param latitude
	 * @param address
	 */
	final void saveAddress(String longitude, String latitude, String address,
			String city_name) {
		// Duplicates are detected by address text alone, so saving an address already in the
		// history, even with other coordinates, adds nothing. A new address is appended with its
		// coordinates and city.
		boolean isExit = false;
		// History is kept per account, keyed by the decrypted "gwNumber" preference.
		String gwNumber = loadStoredValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
			LinkedList list = AddressDao.getAddresses(gwNumber);
			for (int i = 0; i < list.size(); i++) {
				AddressInfo info = (AddressInfo) list.get(i);
				if (TextUtils.equals(address, info.getAddress())) {
					isExit = true;
					break;
				}
			}
			if (!isExit) {
				AddressInfo info = new AddressInfo();
				info.setLat(latitude);
				info.setLng(longitude);
				info.setAddress(address);
				info.setCity_name(city_name);
				AddressDao.addAddress(gwNumber, info);
			}
	}

	private void initView() {
		// All setup runs inside one try. If an exception is thrown, it is logged and every later
		// step, such as the adapters and listeners, is left undone.
		try {
			titleBar.setVisibleUi(View.VISIBLE,
					View.GONE,
					View.VISIBLE,
					View.GONE);
			titleBar.setIvBackClick(backClickListener); // 监听返回
			titleBar.setVisibleEtInfo(View.VISIBLE, 16, "");
			titleBar.setRightImgBg(R.drawable.fm_ic_search);
			titleBar.setIvAccountClick(accountClickListener);
			poiSearch.setOnGetPoiSearchResultListener(this);

			// 按钮监听
			modeToggle.setOnClickListener(this);
			locationButton.setOnClickListener(this);

			// 初始化控件
			modeToggle.setImageResource(mapMode ? R.drawable.btn_on : R.drawable.btn_off);

			// 初始化列表适配器
			String gwNumber = loadStoredValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
			LinkedList historyDataList = new LinkedList();
			// With no saved addresses, the history adapter is given null instead of a list.
			if (AddressDao.hasAddresses(gwNumber)) {
				historyDataList = AddressDao.getAddresses(gwNumber);
			} else {
				historyDataList = null;
			}
			historyAdapter = new AddressAdapter(context, historyDataList);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(new HistoryItemClickListener(this));//历史地址监听
			
			// The nearby adapter shares nearbyItems, so onGetPoiResult only has to change that
			// list and notify.
			nearbyAdapter = new PoiAdapter(context, nearbyItems);
			nearbyList.setAdapter(nearbyAdapter);
			nearbyList.setOnItemClickListener(new NearbyItemClickListener(this));//附近地址监听器

			//搜索输入框监听
			setupSearchInput();

		} catch (Exception e) {
			LogManager.writeErrorLog("FmPositionActivity-initView-" + e.getMessage());
		}
	}
	
	/**
	 * 搜索输入框监听
	 */
	private void setupSearchInput() {
		titleBar.editText.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * 以百度地图定位开始请求
	 */
	private void startLocating() {
		// Each tap builds, configures and starts a new LocationClient with the receiver attached.
		// Any exception is printed and nothing else happens.
		try {
			DialogUtils.popRemindDialog(context, R.string.tip_gps);

			// ================初始化百度地图定位==================
			locationClient = new LocationClient(FmPositionActivity.this); // 声明LocationClient类
			locationClient.registerLocationListener(locationListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			//设置返回的定位结果坐标系
			option.setCoorType("bd09ll");
			option.setScanSpan(0);// 设置发起定位请求的间隔
			option.setIsNeedAddress(true);
			//打开GPS
			option.setOpenGps(true);
			option.setLocationNotify(true);
			// 设置定位参数
			locationClient.setLocOption(option);
			// 开始定位
			locationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onBackPressed() {
		FmPositionActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gps:
			// 开始定位
			startLocating();
			break;
		case R.id.iv_toggle:
			//切换列表模式
			mapMode = !mapMode;
			// The new mode is saved in the application, so the next onCreate starts with it.
			modeToggle.setImageResource(mapMode ? R.drawable.btn_on : R.drawable.btn_off);
			//将模式保存到GWApp
			app.setMapMode(mapMode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_position);
		app = GwtKeyApp.getInstance();
		// mapMode must be read before initView, which picks the toggle image from it.
		mapMode = app.isMapMode();
		context = this;
		handler = new PositionHandler(this, this);
		bindViews();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 消除可Pending状态消息
		handler.removeCallbacksAndMessages(null);
		// Releases the search object created by the field initializer.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
	}

	// ===============搜索回调===================

	/**
	 * 搜索结果监听
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		String city = PreferenceUtils.getPrefString(context, "GwkeyPref", "city", ""); // 当前城市
		// Old results are cleared and the adapter is notified first, so a failed search leaves the
		// nearby list empty.
		if (nearbyItems.size() > 0) { // 清空现有数据
			nearbyItems.clear();
		}
		if (nearbyAdapter != null) {
			nearbyAdapter.notifyDataSetChanged();
		}

		// A null result or RESULT_NOT_FOUND shows a location error toast and returns.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastDialog.show(this, context.getString(R.string.pos_location_err), 0);
			return;
		}
		
		// Each place becomes an AddressInfo. isDefault is "1" when the place's city equals the
		// saved "city" preference: with saved city A, a place in A gets "1" and one in B gets "0".
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List nearbyAddrs = new ArrayList();
			for (PoiInfo poi : result.getAllPoi()) {
				AddressInfo info = new AddressInfo();
				info.setName(poi.name);
				info.setAddress(poi.address); // 详细地址
				info.setCity_name(poi.city); // 城市名称
				info.setLat(String.valueOf(poi.location.latitude)); // 纬度
				info.setLng(String.valueOf(poi.location.longitude)); // 经度
				info.setIsDefault(TextUtils.equals(city, poi.city) ? "1" : "0");
				nearbyAddrs.add(info);
			}
			nearbyItems.addAll(nearbyAddrs);
			nearbyAdapter.notifyDataSetChanged();
			return;
		}

		// AMBIGUOUS_KEYWORD, like any other error code not handled above, returns with the nearby
		// list left empty.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			System.out.println("进来了本市外的搜索");

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			for (CityInfo info : result.getSuggestCityList()) {
			}
			return;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	// ///////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmPositionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmPositionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}
}
