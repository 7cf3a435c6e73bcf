/*
 * Binds a list of RegionInfo to sku_region_item rows that show only each region's name; the item
 * id is just the position.
 */
package com.torbelor.microbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.RegionInfo;

import java.util.List;

/**
 * Rows of regions (provinces, cities or counties) by name.
 */
public class RegionAdapter extends BaseAdapter {
	private Context mContext;
	private List mRegions;

	public RegionAdapter(Context context, List regions) {
		this.mContext = context;
		this.mRegions = regions;
	}

	@Override
	public int getCount() {
		return mRegions.size();
	}

	@Override
	public Object getItem(int position) {
		return mRegions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every element must be a RegionInfo for the cast on the next line; a recycled row only
		// has its name replaced.
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.sku_region_item, null);
		((TextView) view.findViewById(R.id.sku_region_name)).setText(((RegionInfo) mRegions.get(position)).getName());
		return view;
	}
}
