/*
 * Binds each SkuOrderItem in the list to a recycled sku_order_item row and wires three click
 * targets on it: pay, cancel, and the row itself. Order state decides which buttons show: "0"
 * shows both, "1" shows cancel only, and any other value hides both. Every screen is started
 * through open(), which adds the tag extra and the slide animation. The static payOrderInfo and
 * storeInfo build the two extras that the pay click sends.
 */
package com.torbelor.microbusiness.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.fresh.activity.FmPayActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.microbusiness.activity.SkuCancleOrderActivity;
import com.torbelor.microbusiness.activity.SkuOrderDetailsActivity;
import com.torbelor.microbusiness.activity.SkuPayActivity;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Rows of the user's orders: the store, the order's code and time, its total and state. A row
 * opens the order (SkuOrderDetailsActivity); an unpaid order can be paid (SkuPayActivity, a fresh
 * machine's FmPayActivity), and an unpaid or paid one cancelled (SkuCancleOrderActivity). The
 * screens opened learn it came from here by the TAG "SkuOrderAdapter".
 */
public class OrderListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * The caller's list itself is kept, not a copy, so getCount and getView always read its
	 * current contents; after changing it, the caller must call notifyDataSetChanged.
	 */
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
		// Every element must be a SkuOrderItem or this cast throws; it is final so the three click
		// listeners below can capture it.
		final SkuOrderItem order = (SkuOrderItem) mOrders.get(position);
		// A recycled row still carries the last order's text, visibility and listeners, so every
		// one of them is set again below.
		View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.sku_order_item, null);
		((TextView) view.findViewById(R.id.sku_order_item_store)).setText(order.getStoreName());
		// create_time holds seconds, so it is scaled to milliseconds for Date, e.g. "1500000000"
		// becomes 1500000000000; a null or non-numeric value throws NumberFormatException here.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(order.getCreate_time()) * 1000));
		((TextView) view.findViewById(R.id.sku_order_item_code)).setText(order.getCode() + "  " + time);
		((TextView) view.findViewById(R.id.sku_order_item_total)).setText("¥" + order.getMoneyTotal());
		((TextView) view.findViewById(R.id.sku_order_item_state)).setText(order.getOrderState());
		// TextUtils.equals treats a null state as unequal, so an order with no state counts as not
		// unpaid.
		boolean unpaid = TextUtils.equals(order.getState(), "0");
		View pay = view.findViewById(R.id.sku_order_item_pay);
		pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pay screen is chosen when the button is clicked: type "3" goes to
				// FmPayActivity, and any other type, null included, goes to SkuPayActivity.
				Intent intent = new Intent(mActivity, TextUtils.equals(order.getType(), "3") ? FmPayActivity.class
						: SkuPayActivity.class);
				intent.putExtra("PayOrderInfo", payOrderInfo(order));
				intent.putExtra("storeInfo", storeInfo(order));
				open(intent);
			}
		});
		View cancel = view.findViewById(R.id.sku_order_item_cancel);
		// Cancel is offered for state "0" or "1"; the pay button above is offered for "0" only.
		cancel.setVisibility(unpaid || TextUtils.equals(order.getState(), "1") ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new Intent(mActivity, SkuCancleOrderActivity.class).putExtra("orderitem", order));
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SkuOrderDetailsActivity.class);
				// The details screen gets only the code and type, not the order object that the
				// cancel screen gets.
				intent.putExtra("Code", order.getCode());
				intent.putExtra("Type", order.getType());
				open(intent);
			}
		});
		return view;
	}

	private void open(Intent intent) {
		intent.putExtra("TAG", "SkuOrderAdapter");
		mActivity.startActivity(intent);
		// This has to follow startActivity so that the slide animation applies to the transition
		// just started.
		mActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}

	/** What SkuPayActivity pays: the order's number, total and store. */
	public static PayOrderInfo payOrderInfo(SkuOrderItem order) {
		// The amount is the order's total string as given, with no formatting or currency sign.
		PayOrderInfo info = new PayOrderInfo();
		info.setOrderNum(order.getCode());
		info.setAmount(order.getMoneyTotal());
		info.setStore_name(order.getStoreName());
		return info;
	}

	/** The order's store, as SkuPayActivity shows it. */
	public static SkuStoreItem storeInfo(SkuOrderItem order) {
		// A fresh store object with only id, name and type set; any other field keeps its default.
		SkuStoreItem store = new SkuStoreItem();
		store.setId(order.getStoreId());
		store.setName(order.getStoreName());
		store.setType(order.getType());
		return store;
	}
}
