/*
 * Binds each PointsRecord of the given list to a row by position, reusing the recycled row the
 * list passes in; count, item and id all come straight from that list.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.PointsRecord;

import java.util.List;

/**
 * Rows of a points list: what, when and the points; a rebate also shows what was spent.
 */
class SkuPointsAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Not checked for null, so getCount expects a list.
	 */
	private final List records;

	SkuPointsAdapter(Activity activity, Context context, List records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when records are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointsRecord record = (PointsRecord) records.get(position);
		View view = convertView != null ? convertView : View.inflate(context, R.layout.sku_points_record_item, null);
		((TextView) view.findViewById(R.id.sku_points_record_name)).setText(record.getName());
		((TextView) view.findViewById(R.id.sku_points_record_time)).setText(record.getTime());
		((TextView) view.findViewById(R.id.sku_points_record_points)).setText(record.getPoints());
		TextView money = (TextView) view.findViewById(R.id.sku_points_record_money);
		// Hidden when the money is null or empty; it is set on every bind, so a recycled row never
		// keeps another record's state.
		money.setVisibility(TextUtils.isEmpty(record.getMoney()) ? View.GONE : View.VISIBLE);
		// The text is set even while hidden, with the money filled into the string resource.
		money.setText(context.getString(R.string.sku_points_record_spent, record.getMoney()));
		return view;
	}
}
