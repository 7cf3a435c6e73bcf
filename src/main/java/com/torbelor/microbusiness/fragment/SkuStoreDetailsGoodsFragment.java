/*
 * Shows one store's goods in a goods-sort fragment and opens the order submit screen. onCreate
 * copies the storeItem and goodsItem arguments into static fields shared by all instances.
 * onCreateView picks a layout by app role ("1" or "3"), creates a StoreRefreshHandler, binds
 * views, parses the delivery amounts and starts LoadGoodsTask with the decrypted token, store id
 * and type. checkGoodsEmpty shows either the goods or the empty image; refreshGoodsSortFragment
 * rebuilds the groups. Submit opens FmStoreSubmitActivity for role "3", otherwise
 * SkuStoreSubmitActivity; a result code of 1 brings back an updated store item and sends message 2
 * to the handler.
 */
package com.torbelor.microbusiness.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.fresh.activity.FmStoreSubmitActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.microbusiness.manager.GoodsDataManager;
import com.torbelor.microbusiness.activity.SkuStoreSubmitActivity;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.umeng.analytics.MobclickAgent;

public class SkuStoreDetailsGoodsFragment extends Fragment implements
		OnClickListener {

	private View rootView;
	private TextView submitButton;
	TextView storeNameText;
	TextView amountText;
	TextView addressText;
    RelativeLayout headerLayout;
	/**
	 * Static, so all instances share it and onActivityResult replaces it for each one.
	 */
	static SkuStoreItem storeItem;
	private static SkuGoodsItem goodsItem;
	Activity activity;
	PageIndexListener activityCallback;
	StoreRefreshHandler refreshHandler;
	static Double deliveryFee;
	static Double deliveryMin;
	static Double deliveryStartAmount;
	GwtKeyApp gwtKeyApp;
	/**
	 * Written into storeItem by checkGoodsEmpty before the goods fragment is built.
	 */
	double remainAmount = -1;
	String[] tokenArray = new String[2];

	// 解密数据
	private String decryptValue(String cipherValue) {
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

	// 布置UI元素
	private void bindViews() {
		submitButton = (TextView) rootView
				.findViewById(R.id.sku_store_details_items_submit_button);
		storeNameText = (TextView) rootView
				.findViewById(R.id.sku_store_details_items_title_text);
		headerLayout = (RelativeLayout) rootView
				.findViewById(R.id.sku_store_details_items_title_layout);
		amountText = (TextView) rootView
				.findViewById(R.id.sku_store_details_items_amount_text);
		addressText = (TextView) rootView
				.findViewById(R.id.sku_store_details_items_address_text);
		// These two fields are declared further down the class but are bound here with the other
		// views.
		contentLayout = (LinearLayout) rootView
				.findViewById(R.id.sku_store_details_items_content_layout);
		emptyImage = (ImageView) rootView
				.findViewById(R.id.sku_store_details_items_empty_image);
	}

	//加载商家信息，初始化最小起送费用和外送费等信息。
	private void loadDeliveryInfo() {
		// The submit listener is attached here, so the button does nothing until this has run.
		submitButton.setOnClickListener(this);

		// A null or empty value gives 0.0; any other text must parse as a double, e.g. "1.5" gives
		// 1.5, or parseDouble throws NumberFormatException out of onCreateView.
		if (storeItem.getDeliveryMin() != null
				&& !storeItem.getDeliveryMin().isEmpty()) {
			deliveryMin = Double.parseDouble(storeItem.getDeliveryMin());
		} else {
			deliveryMin = 0.0;
		}
		if (storeItem.getDeliveryFee() != null
				&& !storeItem.getDeliveryFee().isEmpty()) {
			deliveryFee = Double.parseDouble(storeItem.getDeliveryFee());
		} else {
			deliveryFee = 0.0;
		}

		if (storeItem.getDelivery_start_amount() != null
				&& !storeItem.getDelivery_start_amount().isEmpty()) {
			deliveryStartAmount = Double.parseDouble(storeItem
					.getDelivery_start_amount());
		} else {
			deliveryStartAmount = 0.0;
		}
	}

	//显示商品分类列表
	private void showGoodsSortFragment() {
		try {
			// Groups are built from both store and goods items. add places a new fragment in the
			// container on each call, while refreshGoodsSortFragment uses replace.
			SkuStoreGoodsSortFragment goodSortFragment = SkuStoreGoodsSortFragment
					.newInstance(
							GoodsDataManager.getGoodsGroups(storeItem, goodsItem),
							refreshHandler, storeItem);
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.add(R.id.sku_store_details_items_category_list_fragment,
					goodSortFragment);
			transaction.commit();
			// Called right after commit, which only schedules the transaction.
			GoodsDataManager.saveGoods(storeItem,goodsItem);
		} catch (Exception e) {
			// Any exception is logged and the container is left as it was.
			LogManager.writeErrorLog("SkuStoreDetailsGoodsFragment-initDataThe Exception is"
					+ e.getMessage());
		}
	}

	//加载商品数据
	private void loadGoodsData() {
		// The stored token is decrypted first; a missing key reaches decryptValue as "". The task
		// takes its arguments in the order token, store id, store type.
		String token = this.decryptValue(PreferenceUtils.getPrefString(this.activity,
				"GwkeyPref", "token", ""));
		new LoadGoodsTask(this).execute(token, storeItem.getId(), storeItem.getType());
	}
	
	private LinearLayout contentLayout;
	private ImageView emptyImage;

	//检查商品布局
	final void checkGoodsEmpty() {
		// Four cases: a null store shows the empty image; a non-null goods list with items sets
		// the remaining amount and shows the goods; an empty list shows the empty image; a null
		// list leaves the views unchanged.
		if (storeItem != null) {
				if (storeItem.getGoodsInfos() != null) {
					if (storeItem.getGoodsInfos().size() > 0) {
						storeItem.setRemainAmount(remainAmount);
						showGoodsSortFragment();
						contentLayout.setVisibility(View.VISIBLE);
					} else {
						contentLayout.setVisibility(View.GONE);
						emptyImage.setVisibility(View.VISIBLE);
					}
				}
		} else {
			contentLayout.setVisibility(View.GONE);
		    emptyImage.setVisibility(View.VISIBLE);
		}
	}

	//刷新商品分类列表
	final void refreshGoodsSortFragment() {

		try {
		// Uses the refreshed groups of the current storeItem, and replace swaps out any fragment
		// already in the container.
		SkuStoreGoodsSortFragment goodSortFragment = SkuStoreGoodsSortFragment
				.newInstance(GoodsDataManager.getRefreshedGoodsGroups(storeItem),
						refreshHandler, storeItem);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();

		transaction.replace(R.id.sku_store_details_items_category_list_fragment,
				goodSortFragment);
		transaction.commit();

		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("SkuStoreDetailsGoodsFragment-refreshData-"
					+ e.getMessage());
		}

	}

	// 提交订单跳转回来后的消息响应
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; only 1 is handled. A null data Intent throws
		// inside the try and is only logged.
		switch (resultCode) {

		case 1:	
			try {
				storeItem = (SkuStoreItem) data.getSerializableExtra("SkuStoreItem");
				// Message 2 asks the handler to act on the updated storeItem assigned just above.
				refreshHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.writeErrorLog("SkuStoreDetailsGoodsFragment-onActivityResult-"
						+ e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	//绑定Activity和fragment中间传值
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Throws ClassCastException if the host activity does not implement PageIndexListener.
		activityCallback = (PageIndexListener) this.activity;
        gwtKeyApp = GwtKeyApp.getInstance();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.sku_store_details_items_submit_button:
			//判断app角色，并决定跳转Activity
			if (TextUtils.equals(gwtKeyApp.getAppRole(), "3")) {
				intent = new Intent(this.activity, FmStoreSubmitActivity.class);
			} else {
				intent = new Intent(this.activity, SkuStoreSubmitActivity.class);
			}
			intent.putExtra("storeItem", storeItem);
			// Request code 1 starts the submit activity; results come back through
			// onActivityResult.
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			break;
		default:
			break;
		}

	}

	//读取传入的店铺和商品数据
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must be non-null. A missing key leaves the static field holding whatever an
		// earlier instance set.
		if (bundle.getSerializable("storeItem") != null) {
			storeItem = (SkuStoreItem) bundle.getSerializable("storeItem");
		}
		if (bundle.getSerializable("goodsItem") != null) {
			goodsItem = (SkuGoodsItem) bundle.getSerializable("goodsItem");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Only roles "1" and "3" pick a layout; bindViews and the later steps need rootView set.
        if(TextUtils.equals(gwtKeyApp.getAppRole(),"1")){
        	rootView = inflater.inflate(R.layout.fragment_sku_details_goods, null);
        }else if(TextUtils.equals(gwtKeyApp.getAppRole(),"3")){
        	rootView = inflater.inflate(R.layout.fragment_fm_details_goods, null);
        }
		refreshHandler = new StoreRefreshHandler(this, this);
		bindViews();
		// Delivery amounts are parsed from storeItem before the goods request is started.
		loadDeliveryInfo();
		loadGoodsData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
    refreshHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkuStoreDetailsGoodsFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuStoreDetailsGoodsFragment");

	}
}
