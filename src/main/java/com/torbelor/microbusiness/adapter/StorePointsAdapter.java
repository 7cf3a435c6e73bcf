/*
 * Reads its rows through the BuyPointsInfo on every call instead of keeping a list, so getCount
 * and getView always follow the list that object currently returns. The middle line of each row is
 * a single formatted string filled with the points first and then the amount.
 */
package com.torbelor.microbusiness.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.BuyPointsInfo;
import com.torbelor.microbusiness.data.bean.BuyPointsItem;

/**
 * Rows of a store's points offers: name, the points it gives for its price, and what it says.
 */
public class StorePointsAdapter extends BaseAdapter {

	private Activity mActivity;
	private BuyPointsInfo mPointsInfo;

	public StorePointsAdapter(Activity activity, BuyPointsInfo pointsInfo) {
		this.mActivity = activity;
		this.mPointsInfo = pointsInfo;
	}

	@Override
	public int getCount() {
		// The count and each row come from getPointsItems on every call, so replacing that list
		// changes the rows at the next redraw.
		return mPointsInfo.getPointsItems().size();
	}

	@Override
	public Object getItem(int position) {
		return mPointsInfo.getPointsItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every element of the points list must be a BuyPointsItem for this cast.
		BuyPointsItem item = (BuyPointsItem) mPointsInfo.getPointsItems().get(position);
		View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.sku_points_item, null);
		((TextView) view.findViewById(R.id.sku_points_item_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.sku_points_item_points)).setText(
				mActivity.getString(R.string.sku_points_offer, item.getPoints(), item.getAmount()));
		((TextView) view.findViewById(R.id.sku_points_item_info)).setText(item.getInfo());
		return view;
	}
}
