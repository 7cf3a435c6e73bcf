package com.torbelor.microbusiness.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Rows of the user's orders: the store, the order's code and time, and its total.
 */
public class OrderListAdapter extends BaseAdapter {

	private Activity mActivity;
	private LinkedList mOrders;
	private Handler mHandler;

	public OrderListAdapter(Activity activity, LinkedList orders, Handler handler) {
		this.mActivity = activity;
		this.mOrders = orders;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkuOrderItem order = (SkuOrderItem) mOrders.get(position);
		View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.sku_order_item, null);
		((TextView) view.findViewById(R.id.sku_order_item_store)).setText(order.getStoreName());
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(order.getCreate_time()) * 1000));
		((TextView) view.findViewById(R.id.sku_order_item_code)).setText(order.getCode() + "  " + time);
		((TextView) view.findViewById(R.id.sku_order_item_total)).setText("¥" + order.getMoneyTotal());
		return view;
	}
}
