/*
 * Shows a pull-to-refresh list of service entries. onAttach stores the host activity and the
 * GwtKeyApp singleton. onCreateView then inflates frag_service and looks up the list and loading
 * views, and initList binds a ServiceAdapter over items and starts a ServiceLoadTask. The touch,
 * refresh and load helpers each receive this fragment. Its paging counters, timestamps, result
 * bean and items are package-visible rather than private.
 */
package com.torbelor.gwtkey.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.ServiceAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.ServiceTrade;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.view.ListRefreshListener;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.ShopDetailRefreshListView;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class ServiceFragment extends Fragment {
	static String defaultCode = "-1";
	static String defaultText = "";
	static String defaultName = "";
	static String defaultValue = "";
	private static final String lineSeparator = System
			.getProperty("line.separator");

	Activity activity;
	GwtKeyApp app;
	private View rootView;
	ShopDetailRefreshListView listView;
	LoadingView loadingView;
	ServiceAdapter adapter;

	ServiceTrade serviceTrade;

	String serviceName;
	String serviceCode;

	int pageIndex;
	int pageSize;
	int totalPages;
	int loadedCount;
	long lastRefreshTime;
	long lastLoadTime;
	ResultBean resultBean;
	/**
	 * This same list object is handed to the adapter in initList.
	 */
	LinkedList items = new LinkedList();

	/**
	 * Built while the fragment is constructed, before onAttach, when activity is still null.
	 */
	View.OnTouchListener touchListener = new ServiceTouchListener(this);
	private ListRefreshListener refreshListener = new ServiceRefreshListener(
			this);

	private void initViews() {
		listView = (ShopDetailRefreshListView) rootView
				.findViewById(R.id.listview);
		loadingView = ((LoadingView) rootView.findViewById(R.id.loadingView));
	}

	private void initList() {
		listView.setHeaderDividersEnabled(false);

		adapter = new ServiceAdapter(activity, items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		// Runs on every onCreateView, so a recreated view starts a new load with argument 0.
		new ServiceLoadTask(this, loadingView, listView)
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
		// With a null parent, the container's layout params are not applied to the root view.
		rootView = inflater.inflate(R.layout.frag_service, null);
		// initList reads listView and loadingView, so initViews must come first.
		initViews();
		initList();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ServiceFragment");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ServiceFragment");
		
	}

	/**
	 * Uses activity, so it is only valid after onAttach. A separator of "\n" and a string "X" give
	 * "\nX".
	 */
	final String getHeaderText() {
		String text = lineSeparator;
		String value = activity.getString(R.string.action_refresh).toString();
		text = new StringBuilder(String.valueOf(text)).append(value).toString();
		return text;
	}

	/**
	 * Any exception from DesUtil.decryptDES is printed, and "" is returned instead.
	 */
	public String processText(String orgDescription) {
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
