/*
 * Shows one store's details page. onCreate reads a SkuStoreItem from the fragment arguments. Each
 * time the view is created, the layout is inflated, the views are bound, and fillData writes the
 * image, name, address, phone, delivery terms and an open or closed label. locateStore then puts a
 * marker for the store on a Baidu map. The phone row acts as a button that opens the dialer with
 * the same number shown on screen. The MapView found in locateStore follows the fragment
 * lifecycle: it is shown and resumed in onResume, hidden and paused in onPause, and destroyed in
 * onDestroy or when the view is rebuilt.
 */
package com.torbelor.microbusiness.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MarkerOptions.MarkerAnimateType;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DateTimeUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SkuStoreDetailsStoreInfoFragment extends Fragment implements
		View.OnClickListener {
	private ImageView storeImage;
	private TextView nameView, timeView, deliveryFeeView, phoneView, addressView,
			deliveryStatusView, openStatusView;
	/**
	 * Each instance of this fragment keeps the store item it read in onCreate.
	 */
	private SkuStoreItem storeItem;
	private Activity activity;
	private LinearLayout phoneLayout, deliveryLayout;
	/**
	 * Created once per fragment instance from a drawable and recycled in onDestroy, so it must not
	 * be used after the fragment is destroyed.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_launcher_gwkey_bd_map);
	private Marker storeMarker;
	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationMode locationMode;
	private UiSettings uiSettings;
	ScrollView scrollView;
	private View rootView;
	/**
	 * Scratch values rewritten by every isOpenNow call; after a call they hold the range parsed
	 * for that check.
	 */
	private String startTime, endTime, businessHours;

	/**
	 * Looks up each view by id in rootView, so it must run after inflation in onCreateView and
	 * before fillData, which writes into these views.
	 */
	private void initViews() {
		storeImage = (ImageView) rootView.findViewById(R.id.sku_store_details_img);
		nameView = (TextView) rootView.findViewById(R.id.sku_store_details_name);
		timeView = (TextView) rootView.findViewById(R.id.sku_store_details_time);
		phoneView = (TextView) rootView.findViewById(R.id.sku_store_details_phone);
		deliveryFeeView = (TextView) rootView.findViewById(R.id.sku_store_details_delivery_fee);
		addressView = (TextView) rootView.findViewById(R.id.sku_store_details_address);
		deliveryStatusView = (TextView) rootView.findViewById(R.id.sku_store_details_delivery_status);
		openStatusView = (TextView) rootView.findViewById(R.id.sku_store_details_openstatus);
		phoneLayout = (LinearLayout) rootView.findViewById(R.id.sku_store_details_phone_layout);
		deliveryLayout = (LinearLayout) rootView.findViewById(R.id.sku_store_details_delivery_layout);
		
		scrollView = (ScrollView) rootView.findViewById(R.id.fragment_sku_store_details);
	}

	/**
	 * Needs storeItem from onCreate and the views from initViews. The address is the province,
	 * city, district and street strings joined in that order with no separator between them.
	 */
	private void fillData() {
		ImageLoader.getInstance().displayImage(storeItem.getImgUrl(), storeImage);
		nameView.setText(storeItem.getName());
		phoneLayout.setOnClickListener(this);
		addressView.setText(storeItem.getProvince_name()+storeItem.getCity_name()+storeItem.getDistrict_name()+storeItem.getAddress());
		//店铺电话
		String storePhone="";
		// The mobile field is used unless it is exactly the empty string. In that case the number
		// saved under "skuPhone" in the "GwkeyPref" preferences is used, defaulting to empty.
		// onClick repeats this same choice so the dialed number matches the displayed one, and the
		// two must change together.
		if (!"".equals(storeItem.getMobile())) {
			storePhone = storeItem.getMobile();
		} else {
			storePhone = PreferenceUtils.getPrefString(activity, "GwkeyPref", "skuPhone","");
		}
		phoneView.setText(storePhone);

		// Type "1" shows the pickup-and-delivery text and the store's hours. It adds fee lines
		// when isDelivery is "1" and a no-delivery note when it is "0". Types "2" and "3" show the
		// delivery and fast-delivery texts instead. Any other type, or an isDelivery that is
		// neither "0" nor "1", leaves these views as the layout defines them.
		if (TextUtils.equals(storeItem.getType(), "1")) {
			if (TextUtils.equals("1", storeItem.getIsDelivery())) {
				deliveryStatusView.setText(getString(R.string.store_self_and_delivery));
				timeView.setText(storeItem.getTime());
				deliveryLayout.setVisibility(View.VISIBLE);
				// Two lines, each prefixed with the yuan sign. For example, a start amount of "30"
				// and a fee of "5" give the start label, "¥30", a newline, then the fee label and
				// "¥5".
				String deliveryInfo = getString(R.string.delivery_fee_start_amount)+ "¥" + storeItem.getDelivery_start_amount() + "\n" +getString(R.string.delivery_fee) + "¥" + storeItem.getDeliveryFee();
				StringBuffer buffer = new StringBuffer(deliveryInfo);
				// A null or empty minimum adds no line, and a non-numeric one throws here. The extra
				// line is added only when the value is above 0 and not exactly 999999. For example,
				// "20" is parsed to 20.0 and appended as " ¥20.0" followed by the yuan string.
				if (!TextUtils.isEmpty(storeItem.getDeliveryMin()) && Double.parseDouble(storeItem.getDeliveryMin()) > 0&& Double.parseDouble(storeItem.getDeliveryMin()) != 999999) {
					buffer.append("\n" + getString(R.string.store_deliverymin)+ " ¥"+ Double.parseDouble(storeItem.getDeliveryMin())+ getString(R.string.yuan));
				}
				deliveryFeeView.setText(buffer);
			} else if (TextUtils.equals("0", storeItem.getIsDelivery())) {
				deliveryStatusView.setText(getString(R.string.store_self_and_delivery));
				timeView.setText(storeItem.getTime());
				deliveryLayout.setVisibility(View.VISIBLE);
				deliveryFeeView.setText(getString(R.string.store_no_delivery));
			}
		} else if (TextUtils.equals(storeItem.getType(), "2")|| TextUtils.equals(storeItem.getType(), "3")) {
			deliveryStatusView.setText(getString(R.string.store_delivery));
			timeView.setText(getString(R.string.store_delivery_fast));
			deliveryLayout.setVisibility(View.VISIBLE);
			deliveryFeeView.setText(getString(R.string.store_no_delivery));
		}
		if(isOpenNow()){
			openStatusView.setText(getString(R.string.shop_status_open));
		}else {
			openStatusView.setText(getString(R.string.shop_status_close));
		}
	}

	/**
	 * Decides whether the current clock time falls inside the store's hours. A null or empty time
	 * string is treated as "00:00-24:00", that is, open all day. When DateTimeUtil.isBefore
	 * reports that the start is not before the end, the end is passed through
	 * DateTimeUtil.adjustEndTime. An end that is then "00:00" is read as "24:00". The first two
	 * parsed parts of the current, start and end times are compared by DateTimeUtil.isInTimeRange.
	 */
	private boolean isOpenNow(){
		if(storeItem.getTime()!=null&&!"".equals(storeItem.getTime())){
			businessHours = storeItem.getTime();
		}else{
			businessHours = "00:00-24:00";
		}
		// splitTimeRange must return at least two entries; if a malformed hours string yields
		// fewer, get(1) throws, and nothing in this method catches it.
		List<String> dates = DateTimeUtil.splitTimeRange(businessHours);
		startTime = dates.get(0).toString();
		endTime = dates.get(1).toString();
		if(!DateTimeUtil.isBefore(startTime, endTime)){
			endTime = DateTimeUtil.adjustEndTime(endTime);
		}
		if("00:00".equals(endTime)){
			endTime = "24:00";
		}
		
		String CurrenTime = DateTimeUtil.formatTime(System.currentTimeMillis());
		List<Integer> currentTimePart = DateTimeUtil.parseTime(CurrenTime);
		List<Integer> startTimePart = DateTimeUtil.parseTime(startTime);
		List<Integer> endTimePart =DateTimeUtil.parseTime(endTime);
		
		boolean isOpen = DateTimeUtil.isInTimeRange(currentTimePart.get(0), currentTimePart.get(1),
				startTimePart.get(0), startTimePart.get(1),
				endTimePart.get(0), endTimePart.get(1));
		
		return isOpen;
	}
	
	/**
	 * Enables zoom, scroll, overlook and rotate gestures, sets zoom level 15, adds a draggable
	 * marker at the store's coordinates, centres the map on it, and only then attaches the
	 * listeners. Lat and lng are parsed as doubles, so a missing or non-numeric coordinate throws.
	 * The catch logs it, and the map keeps zoom 15 with no marker, no centring and no listeners.
	 */
	private void locateStore() {
		try {
			mapView = (MapView) rootView.findViewById(R.id.sku_store_details_mapview);
			baiduMap = mapView.getMap();
			uiSettings = baiduMap.getUiSettings();
			locationMode = LocationMode.NORMAL;
			uiSettings.setZoomGesturesEnabled(true);
			uiSettings.setScrollGesturesEnabled(true);
			uiSettings.setOverlookingGesturesEnabled(true);
			uiSettings.setRotateGesturesEnabled(true);
			MapStatusUpdate initialZoom = MapStatusUpdateFactory.zoomTo(15);
			baiduMap.setMapStatus(initialZoom);
			LatLng point = new LatLng(Double.parseDouble(storeItem.getLat()),
					Double.parseDouble(storeItem.getLng()));
			MarkerOptions ooA = new MarkerOptions()
					.position(point)
					.icon(markerIcon)
					.perspective(false)
					.zIndex(9)
					.draggable(true);
			ooA.animateType(MarkerAnimateType.drop);
			// addOverlay returns the overlay, which is cast to Marker so its position can be read
			// back for centring.
			storeMarker = (Marker) (baiduMap.addOverlay(ooA));
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(storeMarker.getPosition());
			baiduMap.setMapStatus(u);
			setMapListeners();
		} catch (Exception e) {
			LogManager.printErrorLog("TAG","SkuStoreDetailsStoreInfoFragment locateStore Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Registers five listener objects, each built with this fragment, for map click, long click,
	 * double click, status change and touch.
	 */
	private void setMapListeners() {
		baiduMap
				.setOnMapClickListener(new MapClickListener(
						SkuStoreDetailsStoreInfoFragment.this));
		baiduMap
				.setOnMapLongClickListener(new MapLongClickListener(
						SkuStoreDetailsStoreInfoFragment.this));
		baiduMap
				.setOnMapDoubleClickListener(new MapDoubleClickListener(
						SkuStoreDetailsStoreInfoFragment.this));
		baiduMap
				.setOnMapStatusChangeListener(new MapStatusChangeListener(
						SkuStoreDetailsStoreInfoFragment.this));
		baiduMap.setOnMapTouchListener(
				new MapTouchListener(
						SkuStoreDetailsStoreInfoFragment.this));
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sku_store_details_phone_layout:
			String storePhone="";
			if (!"".equals(storeItem.getMobile())) {
				storePhone = storeItem.getMobile();
			} else {
				storePhone = PreferenceUtils.getPrefString(activity, "GwkeyPref", "skuPhone","");
			}
			// uri:tel:phoneNumber
			Intent dialIntent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
			// place the call; an empty number still opens the dialer with a bare "tel:".
			String uriString = "tel:" + storePhone;
			dialIntent.setData(Uri.parse(uriString));
			startActivity(dialIntent);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		// getArguments() is dereferenced, so arguments must be set. If the "storeItem" entry is
		// missing, this instance's item stays as it was.
		if (args.getSerializable("storeItem") != null) {
			storeItem = (SkuStoreItem) args.getSerializable("storeItem");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the view is rebuilt on the same instance, the MapView from the previous view is
		// destroyed first, because locateStore is about to replace the field with the new one.
		if (mapView != null) {
			mapView.onDestroy();
		}
		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// applied; the fragment manager attaches the returned view to its container.
		rootView = inflater.inflate(R.layout.fragment_sku_store_details, null);
		// Order matters: views must exist before fillData writes them. locateStore sets mapView,
		// which onPause, onResume and onDestroy use.
		initViews();
		fillData();
		locateStore();
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		storeMarker = null;
		baiduMap.setMyLocationEnabled(false);
		if (mapView != null) {
			mapView.onDestroy();
		}
		mapView = null;
		markerIcon.recycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		// mapView is read before its null check; this relies on locateStore assigning it as its
		// first step during onCreateView. The map is hidden before it is paused.
		mapView.setVisibility(View.INVISIBLE);
		MobclickAgent.onPageEnd("SkuStoreDetailsStoreInfoFragment");
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuStoreDetailsStoreInfoFragment");
		// Shown again before being resumed, mirroring onPause.
		mapView.setVisibility(View.VISIBLE);
		if (mapView != null) {
			mapView.onResume();
		}
	}
}
