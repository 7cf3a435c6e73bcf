/*
 * Lists points records one month at a time. year and month hold the selected month; loadMonth
 * turns them into a query string, and loadData shows the refresh spinner and starts
 * SkuPointsLoadTask. The month can be changed with the previous and next buttons or through a date
 * dialog, and every route refuses months after the one current when the page was created.
 * findDatePicker and hideDayPicker locate a dialog's DatePicker and hide its day column. The date
 * controls live in the list header and the empty-state text lives in the footer.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DatePickerHelper;
import com.torbelor.gwtkey.view.SwipeRefreshLayoutView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 点券明细页面
 *
 */
public class SkuPointsDetailsActivity extends Activity
{
	Context context;
	GwtKeyApp app;
	
	private TitleBarView titleBar;

	SwipeRefreshLayoutView refreshLayout;//刷新控件
	private ListView listView;//数据显示控件
	SkuPointsAdapter adapter;
	/**
	 * 查询日期
	 */
	String queryMonth;
	/**
	 * 头部布局
	 */
	private View headerView;
	/**
	 * 日期选择布局
	 */
	private LinearLayout dateLayout;
	int year;//当前选择的年
	/**
	 * 1-based, unlike Calendar.MONTH, hence the +1 wherever it is read from the calendar.
	 */
	int month;//当前选择的月
	DatePickerHelper datePickerHelper;//月份选择对话框帮助类
	TextView yearView;//年份显示控件
	TextView monthView;//月份显示控件
	/**
	 * 上一个月按钮
	 */
	private ImageView prevMonthButton;
	/**
	 * 下一个月按钮
	 */
	private ImageView nextMonthButton;
	/**
	 * 数据源
	 */
	List pointsList = new ArrayList();
	int page = 1;
	/**
	 * 获取当前系统的日期
	 */
	final Calendar calendar = Calendar.getInstance();
	/**
	 * 尾部布局
	 */
	private View footerView;
	TextView emptyView;//无数据显示控件
	/**
	 * 日期选择后的处理事件
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are 0-based; the increment makes them comparable with the 1-based
			// month field.
			monthOfYear++;
			// Accepts only a different month that is not after the current one. For example, with
			// the current month 5, picking month 6 of this year is rejected, while any month of an
			// earlier year is accepted.
			if((year != SkuPointsDetailsActivity.this.year || monthOfYear != month)&&
			   (year <= calendar.get(Calendar.YEAR) && (year != calendar.get(Calendar.YEAR)
			   || monthOfYear <= calendar.get(Calendar.MONTH)+1)))
			{
				SkuPointsDetailsActivity.this.year = year;
				month = monthOfYear;
				yearView.setText(String.valueOf(SkuPointsDetailsActivity.this.year));
				monthView.setText(String.valueOf(month));
				loadMonth(year, monthOfYear);
			}
		}
	};
	
	/**
	 * 返回按钮监听器
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			finish();
		}
	};

	/**
	 * 加载数据
	 * @param year
	 * @param month
	 */
	final void loadMonth(int year, int month)
	{
		queryMonth = String.valueOf(year) + formatMonth(month);
		loadData();
	}
	
	/**
	 * 格式化月份
	 * @param month
	 * @return
	 */
	private String formatMonth(int month)
	{
		// The "00" pattern pads to two digits, so 7 becomes "07" while 12 stays "12".
		DecimalFormat decimalFormat = new DecimalFormat("00");
		return decimalFormat.format(month);
	}
	
	/**
	 * 隐藏日期选择对话框中的天选项
	 * @param setDays
	 */
	void hideDayPicker(DatePicker setDays)
	{
		// Only fields declared directly on the picker's own class are searched; if none is named
		// "mDaySpinner", nothing is hidden.
		Field[] datePickerFields = setDays.getClass().getDeclaredFields();
		for(Field datePickerFiled : datePickerFields)
		{
			if("mDaySpinner".equals(datePickerFiled.getName()))
			{
				datePickerFiled.setAccessible(true);//设置不检查修饰符
				Object dayPicker = new Object();
				try {
					dayPicker = datePickerFiled.get(setDays);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				((View)dayPicker).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 获取日期选择对话框中的DatePicker对象
	 * @param parentContainer
	 * @return
	 */
	DatePicker findDatePicker(ViewGroup parentContainer)
	{
		// Depth-first search that returns the first DatePicker found, or null for a null container
		// or when none exists.
		if(parentContainer != null)
		{
			int childrenCount = parentContainer.getChildCount();
			for(int i = 0;i < childrenCount;i++)
			{
				View childView = parentContainer.getChildAt(i);
				if(childView instanceof DatePicker)
				{
					return (DatePicker)childView;
				}
				else if(childView instanceof ViewGroup)
				{
					DatePicker result = findDatePicker((ViewGroup)childView);
					if(result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * 初始化自定义View
	 * 
	 */
    private void bindViews()
    {		
    	titleBar = (TitleBarView) findViewById(R.id.title);
    	refreshLayout = (SwipeRefreshLayoutView) findViewById(R.id.pointsRefresh);
		listView = (ListView) findViewById(R.id.listMore);
		// Inflated without a parent because ListView adds it as a header view.
		headerView = LayoutInflater.from(context).inflate(R.layout.sku_points_detail_head, null);
		dateLayout = (LinearLayout) headerView.findViewById(R.id.dateLayout);
		monthView = (TextView) headerView.findViewById(R.id.month);
		yearView = (TextView) headerView.findViewById(R.id.year);
		prevMonthButton = (ImageView) headerView.findViewById(R.id.prevMonth);
		nextMonthButton = (ImageView) headerView.findViewById(R.id.nextMonth);
		footerView =  LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
		emptyView = (TextView) footerView.findViewById(R.id.emptyText);
    }

    /**
     * 初始化数据
     */
    private void initView()
    {
    	titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE,
				View.INVISIBLE, View.GONE);
		titleBar.setTitleText(R.string.main_menu_points_consume);
		titleBar.setIvBackClick(backClickListener);
		
		// Starts on the current month and loads it immediately.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH)+1;
		yearView.setText(String.valueOf(year));
		monthView.setText(String.valueOf(month));
		loadMonth(year, month);
		refreshLayout.setColorSchemeResources(R.color.swipetefresh1,
				R.color.swipetefresh2, R.color.swipetefresh1,
				R.color.swipetefresh3);
		
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		emptyView.setText(context.getString(R.string.sku_empty_info));
		listView.addFooterView(footerView);
		emptyView.setVisibility(View.GONE);
		adapter = new SkuPointsAdapter(this, context, pointsList);
		listView.setAdapter(adapter);
    }
    
    private void loadData()
	{
		// The Thread is never started; post only uses it as a Runnable and runs it on the UI
		// thread.
		refreshLayout.post(new Thread(new SkuPointsRefreshRunnable(this)));
		// The load task is always started with 0 as its argument.
		new SkuPointsLoadTask(this).execute(new Integer[]{Integer.valueOf(0)});
	}
    
    private void setListeners()
    {
    	/*
    	 * 下拉刷新
    	 */
    	refreshLayout.setOnRefreshListener(new SkuPointsRefreshListener(this));
    	/*
    	 * 上拉加载
    	 */
    	refreshLayout.setOnLoadListener(new SkuPointsLoadMoreListener(this));
    	/*
    	 * 点击日期布局,弹出日期选择菜单
    	 */
    	dateLayout.setOnClickListener(new SkuPointsDateClickListener(this));
    	/*
    	 * 下一个月
    	 */
    	nextMonthButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Moves forward with year rollover, e.g. month 12 becomes 13 and wraps to 1 of the
				// next year.
				month++;
				if (month == 13) {
					month = 1;
					year++;
				}
				//当日期小于或者等于当前日期
				if ((year < calendar.get(Calendar.YEAR)||(year == calendar.get(Calendar.YEAR) 
					   && month <= calendar.get(Calendar.MONTH)+1))) {
					yearView.setText(String.valueOf(year));
					monthView.setText(String.valueOf(month));
					loadMonth(year, month);
				} else {
					// 已是当前月：退回，不越过当前月
					month--;
					if (month == 0) {
						month = 12;
						year--;
					}
				}
			}
		});
    	/*
    	 * 上一个月
    	 */
    	prevMonthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves back with year rollover, e.g. month 1 becomes 12 of the previous year.
				month--;
				if (month == 0) {
					month = 12;
					year--;
				}
				//当日期小于或者等于当前日期
				if ((year < calendar.get(Calendar.YEAR)||(year == calendar.get(Calendar.YEAR) 
					   && month <= calendar.get(Calendar.MONTH)+1))) {
					yearView.setText(String.valueOf(year));
					monthView.setText(String.valueOf(month));
					loadMonth(year, month);
				}
			}
		});
    }
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = GwtKeyApp.getInstance();
		context = SkuPointsDetailsActivity.this;
		setContentView(R.layout.sku_points_detail);
		// Views must be bound before initView fills them, and listeners are attached last once the
		// controls exist.
		bindViews();
		initView();
		setListeners();
	}	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SkuPointsDetailsActivity");
		MobclickAgent.onPause(this);  //友盟统计代码
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SkuPointsDetailsActivity");
		MobclickAgent.onResume(this);  //友盟统计代码
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Registers with the app's activity tracking, so finishActivitys elsewhere can close this
		// page.
		app.addActivity(this);
	}
}
