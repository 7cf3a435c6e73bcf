/*
 * Shows the store's goods categories as a single-choice list. Picking a category replaces the
 * details container with a SkuStoreGoodsDetailsFragment for that category. newInstance stores the
 * handler, the store and two starting positions in static fields, which all instances share.
 * shownChoice is kept per instance and saved in onSaveInstanceState; it stops the same category
 * from being put into the container twice in a row. Nothing is shown when the store has no goods
 * infos.
 */
package com.torbelor.microbusiness.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.microbusiness.adapter.CategoryAdapter;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.umeng.analytics.MobclickAgent;

public class SkuStoreGoodsSortFragment extends ListFragment {

	/**
	 * currentChoice is the selected category; detailPosition is the goods position handed to every
	 * details fragment this class creates.
	 */
	private static int currentChoice = 0, detailPosition = 0;
	static CategoryAdapter categoryAdapter = null;
	/**
	 * Category whose details are currently in the container; -1 means none yet.
	 */
	private int shownChoice = -1;
	static Handler handler;
	static SkuStoreItem storeItem;
	private Activity activity;
	private static Handler uiHandler = new DelayHandler();
	private ListView listView;

	/**
	 * currentChoice must have at least two elements: index 0 is the category and index 1 the goods
	 * position. For example, {2, 5} selects category 2 and gives 5 as the initial selection of its
	 * goods list.
	 */
	public static SkuStoreGoodsSortFragment newInstance(int[] currentChoice,
			Handler handler, SkuStoreItem storeItem) {

		SkuStoreGoodsSortFragment f = new SkuStoreGoodsSortFragment();
		SkuStoreGoodsSortFragment.handler = handler;
		SkuStoreGoodsSortFragment.storeItem = storeItem;
		SkuStoreGoodsSortFragment.currentChoice = currentChoice[0];
		detailPosition = currentChoice[1];
		return f;
	}

	/**
	 * Checks the row, and only when it differs from shownChoice commits a fade replacement of the
	 * details pane and records it. Tapping category 3 twice commits once; the second tap only
	 * re-checks the row. Exceptions, such as committing after the state is saved, are logged.
	 */
	private void showDetails(int position, SkuStoreItem storeItem,Handler handler) {
		try {
			currentChoice = position;
			listView.setItemChecked(position, true);
			if (shownChoice!=currentChoice) {
				// Both callers pass the handler given to newInstance, so the goods' cart changes
				// reach the store's goods tab.
				SkuStoreGoodsDetailsFragment details = SkuStoreGoodsDetailsFragment
						.newInstance(storeItem, position, detailPosition,handler);
				// 一個事務
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// 替換列表在布局中的位置
				ft.replace(R.id.details, details);
				// 設置事務執行的動畫
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
				categoryAdapter.setShownPosition(position);
				shownChoice = position;
			}
		} catch (Exception e) {
			LogManager.writeErrorLog("SkuStoreGoodsSortFragment-showDetails"+e.getMessage());
		}
	}

	// 初始化数据
	private void initData() {
		try {
			categoryAdapter = new CategoryAdapter(activity,storeItem);
			categoryAdapter.setSelectedPosition(currentChoice);

			setListAdapter(categoryAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("SkuStoreGoodsSortFragment-initData"+e.getMessage());
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData builds the adapter before the saved choice is read. listView must be fetched
		// before showDetails, which checks a row on it.
		initData();
		if (savedInstanceState != null) {
			currentChoice = savedInstanceState.getInt("curChoice", 0);
			shownChoice = savedInstanceState.getInt("shownChoice", -1);
		}
		// getListView()這裏是ListFragment類中的方法 返回值就是listView
		listView = getListView();
		// 設置ListView的checkbox形式
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Only a store with goods infos gets a details pane; getGoodsInfos must not return null.
		if (storeItem.getGoodsInfos().size() > 0) {
			showDetails(currentChoice, storeItem, handler);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_sku_store_goods_sort,
				container, false);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static DelayHandler's pending messages; because it is shared, this also
		// clears messages queued for any other instance.
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (storeItem.getGoodsInfos().size() > 0) {
			showDetails(position, storeItem, handler); // 分類不為空時刷新頁面
			currentChoice = position;
			categoryAdapter.setSelectedPosition(currentChoice);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkuStoreGoodsSortFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuStoreGoodsSortFragment");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onActivityCreated so the same category stays selected and is not replaced
		// again after recreation.
		outState.putInt("curChoice", currentChoice);
		outState.putInt("shownChoice", shownChoice);
	}
}
