/*
 * Binds BuyPointsItem cells and marks exactly one of them by index through the view's activated
 * state. setSelectedPosition moves the mark and redraws, and getView compares each cell's position
 * with the stored index. The points line is one formatted string, plus a second one only when gift
 * points are present and not "0".
 */
package com.torbelor.microbusiness.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.BuyPointsItem;

import java.util.List;

/**
 * The official points packages as grid cells: name, points (and the points given with them),
 * price and note; the chosen one (the first until another is tapped) is marked.
 */
public class PointsAdapter extends BaseAdapter {
	private Context mContext;
	private List mItems;
	/**
	 * An index into mItems that is never range-checked; a value past the end leaves no cell
	 * marked.
	 */
	private int selectedPosition = 0;

	public PointsAdapter(Context context, List items) {
		this.mContext = context;
		this.mItems = items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// The redraw is what clears the old cell's mark, because the activated state is only set
		// inside getView.
		notifyDataSetChanged();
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
		BuyPointsItem item = (BuyPointsItem) mItems.get(position);
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.sku_official_points_item, null);
		// The state is set to either true or false on every bind, because a recycled cell keeps
		// the state it was last given.
		view.setActivated(position == selectedPosition);
		((TextView) view.findViewById(R.id.sku_official_points_item_name)).setText(item.getName());
		String points = mContext.getString(R.string.sku_official_points_points, item.getPoints());
		// For example, gift "20" appends the gift string to the points string, while gift "0", ""
		// or null shows only the points string.
		if (!TextUtils.isEmpty(item.getGiftPoints()) && !"0".equals(item.getGiftPoints())) {
			points += mContext.getString(R.string.sku_official_points_gift, item.getGiftPoints());
		}
		((TextView) view.findViewById(R.id.sku_official_points_item_points)).setText(points);
		((TextView) view.findViewById(R.id.sku_official_points_item_price)).setText("¥" + item.getAmount());
		((TextView) view.findViewById(R.id.sku_official_points_item_info)).setText(item.getInfo());
		return view;
	}
}
