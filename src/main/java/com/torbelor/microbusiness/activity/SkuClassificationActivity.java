/*
 * Shows product categories in a grid. The categories come either from the intent extra
 * "mMenuItems", filtered and then rearranged by MenuFilter, or, when that extra is absent, from a
 * background task run through CustomRunnable with a reminder dialog popped first. The grid adapter
 * is built directly on the menuItems list, so onCreate fills it or starts the load before
 * setupViews creates the adapter.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.GridViewForScrollView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.adapter.SkuClassificationAdapter;
import com.torbelor.microbusiness.util.MenuFilter;
import com.or.android.action.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

public class SkuClassificationActivity extends Activity {

	GwtKeyApp gwtKeyApp;
	
	Context context;

	/**
	 * Set to the most recently created instance in onCreate.
	 */
	private static SkuClassificationActivity instance;

	// 分类列表
	List menuItems = new ArrayList();

//	=============================顶部栏控件=============================
    private TitleBarView titleBar;
    //	=============================分类菜单控件=============================
    private GridViewForScrollView gridView;
//	=============================数据定义部分=============================
	SkuClassificationAdapter classAdapter;

//	=============================基础函数部分=============================

	/**
	 * 初始化界面关联控件
	 */
	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.main_top_layout);
		gridView = (GridViewForScrollView) findViewById(R.id.layout_grid);
	}
	/**
	 * 绑定控件
	 */
	private void setupViews() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
				View.GONE);
		titleBar.setTitleText(R.string.sku_class_title_text);
		titleBar.setIvBackClick(backListener);
		classAdapter = new SkuClassificationAdapter(context, menuItems);
		gridView.setAdapter(classAdapter);
		gridView.setOnItemClickListener(new ClassificationItemClickListener(this));
	}
	/**
	 * 获取分类菜单
	 */
	private void loadClassifications() {
		// The dialog is raised before the task starts; both the task and its callback are given
		// this activity.
		DialogUtils.popRemindDialog(context, R.string.load_classification_info);
		LoadClassificationsTask loadTask = new LoadClassificationsTask(this);
		LoadClassificationsCallback loadCallback = new LoadClassificationsCallback(this);
		new CustomRunnable(loadTask, loadCallback).startAction();
	}
	/**
	 * 关闭界面,结束动画
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}
	/**
	 * 标题栏的返回键
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}

//	=============================生命周期函数=============================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_more_classification);
		gwtKeyApp = GwtKeyApp.getInstance();
		context = SkuClassificationActivity.this;
		instance = SkuClassificationActivity.this;

		if (getIntent().getSerializableExtra("mMenuItems") != null) {
			// This local list shadows the field; it is filtered, then arranged, and only the
			// result is appended to the field.
			List menuItems = (List) getIntent().getSerializableExtra(
					"mMenuItems");
			menuItems = MenuFilter.filterMenus(menuItems,context);
			menuItems = MenuFilter.arrangeMenus(menuItems);
			this.menuItems.addAll(menuItems);
		} else {
			if (this.menuItems.size()<=0) {
				loadClassifications();
			}
		}

		// Runs after the data branch so the adapter is created on the list already holding any
		// intent categories.
		initViews();
		setupViews();
	}

//	=============================Activity生命周期=============================
    @Override
    protected void onStart() {
    	super.onStart();
    	gwtKeyApp.addActivity(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The analytics page name differs from the class name and must stay identical to the one
        // in onResume.
        com.umeng.analytics.MobclickAgent.onPageEnd("SkuMoreClassificationActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SkuMoreClassificationActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
