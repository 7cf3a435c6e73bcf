/*
 * Lists the goods of one category of a store and opens a goods details screen for the tapped item.
 * newInstance puts the store, category position, initial selection and handler into static fields.
 * These are shared by every instance, the latest newInstance call wins, and it must run before the
 * fragment's onActivityCreated. App role "3" uses FreshGoodsAdapter and the fresh details
 * activity; other roles use GoodsAdapter and SkuGoodsDetailsActivity. Goods edited on the details
 * screen come back through onActivityResult and are handed to GoodsDataManager.
 */
package com.torbelor.microbusiness.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbelor.fresh.activity.FmGoodsDetailsActivity;
import com.torbelor.fresh.adapter.FreshGoodsAdapter;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.microbusiness.activity.SkuGoodsDetailsActivity;
import com.torbelor.microbusiness.adapter.GoodsAdapter;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.manager.GoodsDataManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SkuStoreGoodsDetailsFragment extends ListFragment {
	/**
	 * Static and shared across all instances; set by newInstance and onListItemClick, and read
	 * when the adapter is built.
	 */
	private static int selectedPosition = 0, sortPosition;
	private static SkuStoreItem storeItem;
	private static Activity activity;
	private static Handler handler;
	private GoodsAdapter goodsAdapter;
	private FreshGoodsAdapter freshAdapter;
	private ListView listView;
	private GwtKeyApp app;
	private View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = getListView();
		// Only the non-fresh branch scrolls back to selectedPosition and notifies the adapter.
		if(TextUtils.equals(app.getAppRole(), "3")){
			freshAdapter = new FreshGoodsAdapter(getActivity(), sortPosition, handler,storeItem);
			setListAdapter(freshAdapter);
		}else{
			goodsAdapter = new GoodsAdapter(
					getActivity(), sortPosition,
					handler, storeItem);
			setListAdapter(goodsAdapter);
			listView.setSelection(selectedPosition);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches resultCode 1 whatever the request code was. The returned list goes with
		// storeItem to GoodsDataManager.updateGoods, then message 10 is sent to the shared handler
		// and the goods adapter is refreshed. A missing extra or a failed cast is caught and
		// logged.
		switch (resultCode) {
		case 1:
			try {
				List<SkuGoodsItem> goodsList = (List<SkuGoodsItem>) data
						.getSerializableExtra("SkuGoodsItems");
				GoodsDataManager.updateGoods(storeItem,
						goodsList);
				handler.sendEmptyMessage(10);
				goodsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogManager.printErrorLog("TAG","SkuStoreGoodsDetailsFragment-onActivityResult-" +e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SkuStoreGoodsDetailsFragment.activity = activity;
		app = GwtKeyApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_sku_store_goods_details,
				container, false);
		return rootView;
	}

	/**
	 * Creates an empty fragment and writes its parameters into the static fields; currentChoice
	 * becomes the selection restored in onActivityCreated.
	 */
	public static SkuStoreGoodsDetailsFragment newInstance(SkuStoreItem storeItem,
			int sortPosition, int currentChoice, Handler handler) {

		SkuStoreGoodsDetailsFragment f = new SkuStoreGoodsDetailsFragment();
		SkuStoreGoodsDetailsFragment.sortPosition = sortPosition;
		selectedPosition = currentChoice;

		SkuStoreGoodsDetailsFragment.handler = handler;
		SkuStoreGoodsDetailsFragment.storeItem = storeItem;

		return f;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		selectedPosition = position;
		SkuGoodsItem currentGoodsItem = (SkuGoodsItem) l.getItemAtPosition(position);
		/* 调用商品详情界面 */
		Intent intent = new Intent(getActivity(), TextUtils.equals(app.getAppRole(), "3")
				? FmGoodsDetailsActivity.class : SkuGoodsDetailsActivity.class);
		intent.putExtra("SkuGoodsItem", currentGoodsItem);
		intent.putExtra("SkuStoreItem", storeItem);
		startActivityForResult(intent, 1);
		
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkuStoreGoodsDetailsFragment");
	}
	@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("SkuStoreGoodsDetailsFragment");
		}
}
