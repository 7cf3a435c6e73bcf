/*
 * Shows the top-up amounts, one cell per item, with each amount written into a formatted string.
 */
package com.torbelor.gwtkey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.RechargeItem;

import java.util.LinkedList;

/**
 * 话费充值金额适配器
 */
public class RechargeListAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<RechargeItem> mItems;

	public RechargeListAdapter(Context context, LinkedList<RechargeItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.recharge_grid_item, null);
		}
		((TextView) convertView).setText(mContext.getString(R.string.phone_recharge_amount,
				mItems.get(position).getAmount()));
		return convertView;
	}
}
