/*
 * Builds a title bar by inflating view_title_bar into this RelativeLayout and keeping references
 * to its back, account and card buttons and to its title and right-hand texts. Both constructors
 * store the context and call initView, so every reference is set before any setter runs. The
 * setters then use these references without null checks, so the layout must contain all five ids.
 * The click setters ignore a null listener, so they cannot clear one already set.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;

/**
 * 通用的UI显示类，所有需要使用标题栏的activity都实例化这个view
 */
public class TitleBarView extends RelativeLayout {
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be set before initView, which inflates through it.
		mContext = context;
		initView();
	}

	public TitleBarView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		// With this view as root, the layout's children are attached directly under it.
		LayoutInflater.from(mContext).inflate(R.layout.view_title_bar, this);
		mIvBack = (LinearLayout) findViewById(R.id.title_bar_btn_back);
		mAccount = (LinearLayout) findViewById(R.id.main_menulist_ll_account);
		mTitle = (TextView) findViewById(R.id.title_bar_tv_text);;
		mMycard = (LinearLayout) findViewById(R.id.main_menulist_ll_mycard);
		mRightText = (TextView) findViewById(R.id.title_bar_tv_right_text);
	}

	/**
	 * Each argument is a View visibility constant such as View.VISIBLE or View.GONE; the
	 * right-hand text is not covered and keeps its own visibility.
	 */
	public void setVisibleUi(int btnVisi, int txtVisi, int acontVisi, int cardVisi) {
		mIvBack.setVisibility(btnVisi);
		mTitle.setVisibility(txtVisi);
		mAccount.setVisibility(acontVisi);
		mMycard.setVisibility(cardVisi);
	}

	public void setIvMycardClick(View.OnClickListener listener) {
		if (listener == null)
			return;
		mMycard.setOnClickListener(listener);
	}

	public void setIvAccountClick(View.OnClickListener listener) {
		if (listener == null)
			return;
		mAccount.setOnClickListener(listener);
	}

	public void setIvBackClick(View.OnClickListener listener) {
		if (listener == null)
			return;
		mIvBack.setOnClickListener(listener);
	}

	/**
	 * 设置标题栏右侧文字
	 * 
	 * @param resid
	 *            字符串资源id
	 */
	public void setRightText(int resid) {
		mRightText.setText(resid);
	}

	/**
	 * 设置标题栏文字
	 * 
	 * @param resid
	 *            字符串资源id
	 */
	public void setTitleText(int resid) {
		mTitle.setText(resid);
	}

	/**
	 * 显示返回按钮
	 */
	private LinearLayout mIvBack;
	/**
	 * 显示标题栏文字
	 */
	private TextView mTitle;
	/**
	 * 显示账户按钮
	 */
	private LinearLayout mAccount;
	/**
	 * 显示我的卡片按钮
	 */
	private LinearLayout mMycard;

	private TextView mRightText;

	private Context mContext;
}
