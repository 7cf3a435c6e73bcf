package com.torbelor.gwtkey.view;

/**
 * 刷新控件的接口
 */
public interface OnRefreshListener {

	//下拉刷新
	void onRefresh();
	
	//加载更多
	void onLoadMoring();
}
