/*
 * Binds MainMenuItem cells. The icon is picked in order: an image URL through ImageLoader, else a
 * resource id, else no drawable at all. clearItems empties the caller's own list in place.
 */
package com.torbelor.microbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.MainMenuItem;

import java.util.List;

/**
 * Cells of a menu grid: a category's icon (from the server, or the app's own for "more") and
 * title; a blank item is an empty cell.
 */
public class SkuMenuGridAdapter extends BaseAdapter {

	private Context mContext;
	private List mItems;

	public SkuMenuGridAdapter(Context context, List items) {
		this.mContext = context;
		this.mItems = items;
	}

	public void clearItems() {
		// Empties the shared list, not a copy, so the list's owner also ends up with no items.
		mItems.clear();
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
		MainMenuItem item = (MainMenuItem) mItems.get(position);
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.sku_menu_grid_item, null);
		ImageView icon = (ImageView) view.findViewById(R.id.sku_menu_item_icon);
		// A non-null URL wins even when a resource icon is also set, and an empty URL string still
		// goes to ImageLoader.
		if (item.getImgUrl() != null) {
			ImageLoader.getInstance().displayImage(item.getImgUrl(), icon);
		} else if (item.getIcon() != 0) {
			icon.setImageResource(item.getIcon());
		} else {
			// Clearing the drawable matters: without it a recycled cell would keep the previous
			// item's icon.
			icon.setImageDrawable(null);
		}
		((TextView) view.findViewById(R.id.sku_menu_item_title)).setText(item.getTitle());
		return view;
	}
}
