/*
 * Shows a grid of service menu entries under a title bar whose back action finishes with close
 * animations. onCreate must run initViews, setupViews and loadMenuItems in that order, because the
 * adapter that loadMenuItems notifies is created in setupViews from the menuItems list.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.MenuAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.view.GridViewForScrollView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.util.MenuFilter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GwServicesActivity extends Activity {
	private GwtKeyApp app;
	Context context;
	private TitleBarView titleBar;
	private GridViewForScrollView gridView;
	private MenuAdapter adapter;
	List menuItems = new ArrayList();

	private void initViews() {
		this.titleBar = ((TitleBarView) findViewById(R.id.title_layout));
		this.gridView = ((GridViewForScrollView) findViewById(R.id.gridview_categary));
	}

	private void setupViews() {
		this.titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE,View.GONE);
		this.titleBar.setTitleText(R.string.categary_name);
		this.titleBar.setIvBackClick(this.backClickListener);
		this.adapter = new MenuAdapter(this.context, this.menuItems);
		this.gridView.setAdapter(this.adapter);
		// Item clicks go to MenuItemClickListener, which holds this activity.
		this.gridView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * Clears the adapter if present and builds the entry list. The list is sorted by the entries'
	 * natural order, passed through MenuFilter, and the result is appended to menuItems before the
	 * adapter is notified. Sorting requires MainMenuItem to be Comparable, or Collections.sort
	 * throws.
	 */
	private void loadMenuItems() {
		if (this.adapter != null)
			this.adapter.clear();
		LinkedList items = new LinkedList();
		items.add(new MainMenuItem(R.drawable.gwservice_icon,
				this.context.getString(R.string.city_service), "1", "1", "1",
				this.context.getString(R.string.city_service_tip)));
		Collections.sort(items);
		LinkedList shown = MenuFilter.filter(items);
		this.menuItems.addAll(shown);
		this.adapter.notifyDataSetChanged();
	}

	private View.OnClickListener backClickListener = new MenuBackClickListener(
			this);

	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	/**
	 * Back goes through finish, so it uses the same close animation.
	 */
	public void onBackPressed() {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services);
		this.app = GwtKeyApp.getInstance();
		this.context = this;
		initViews();
		setupViews();
		loadMenuItems();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GwServicesActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GwServicesActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * The activity is registered with the application on every start.
	 */
	protected void onStart() {
		super.onStart();
		this.app.addActivity(this);
	}
}
