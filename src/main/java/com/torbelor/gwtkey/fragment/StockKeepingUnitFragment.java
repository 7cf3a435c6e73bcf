/*
 * Shows a pull-to-refresh list of stock keeping units. onAttach keeps the host activity and the
 * GwtKeyApp singleton. onCreateView inflates frag_sky and finds the list and loading views;
 * initList then wraps items in a StockKeepingUnitAdapter, sets the refresh listener and runs a
 * SkuLoadTask. SkuTouchListener, SkuRefreshListener and SkuLoadTask each get this fragment. Its
 * paging fields, timestamps, result bean and items are left package-visible.
 */
package com.torbelor.gwtkey.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.StockKeepingUnitAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.view.ListRefreshListener;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.ShopDetailRefreshListView;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class StockKeepingUnitFragment extends Fragment {
	static String defaultText = "";
	static String defaultName = "";
	static String defaultValue = "";
	/**
	 * The default code here is "0", unlike ServiceFragment, whose defaultCode is "-1".
	 */
	static String defaultCode = "0";
	private static final String lineSeparator = System
			.getProperty("line.separator");

	Activity activity;
	GwtKeyApp app;
	private View rootView;
	ShopDetailRefreshListView listView;
	LoadingView loadingView;
	StockKeepingUnitAdapter adapter;

	StockKeepingUnit stockKeepingUnit;

	String skuName;
	String skuCode;

	int pageIndex;
	int pageSize;
	int totalPages;
	int loadedCount;
	long lastRefreshTime;
	long lastLoadTime;
	ResultBean resultBean;
	/**
	 * Passed as it is to the adapter in initList.
	 */
	LinkedList items = new LinkedList();

	/**
	 * Both listeners hold this fragment and are created before onAttach sets activity.
	 */
	View.OnTouchListener touchListener = new SkuTouchListener(this);
	private ListRefreshListener refreshListener = new SkuRefreshListener(this);

	private void initViews() {
		listView = (ShopDetailRefreshListView) rootView
				.findViewById(R.id.listview);
		loadingView = ((LoadingView) rootView.findViewById(R.id.loadingView));
	}

	private void initList() {
		listView.setHeaderDividersEnabled(false);

		adapter = new StockKeepingUnitAdapter(activity, items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		// Each onCreateView starts a fresh load with argument 0, including when the view is
		// recreated.
		new SkuLoadTask(this, loadingView, listView)
				.execute(new Integer[] { Integer.valueOf(0) });
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		app = GwtKeyApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout params reach the root view.
		rootView = inflater.inflate(R.layout.frag_sky, null);
		// initViews runs first because initList uses the views it finds.
		initViews();
		initList();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StockKeepingUnitFragment");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StockKeepingUnitFragment");
	}

	/**
	 * Uses activity, so call it only after onAttach. The result is the line separator followed by
	 * the action_refresh string.
	 */
	final String getHeaderText() {
		String text = lineSeparator;
		String value = activity.getString(R.string.action_refresh).toString();
		text = new StringBuilder(String.valueOf(text)).append(value).toString();
		return text;
	}

	/**
	 * Failures inside DesUtil.decryptDES are printed and give "" instead of an exception.
	 */
	final String processText(String orgDescription) {
		String key = "20140506";
		String newDescription = "";
		try {
			newDescription = DesUtil.decryptDES(orgDescription, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDescription;
	}
}
