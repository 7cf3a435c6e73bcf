/*
 * Shows the service menu as grid cells with an icon, a title and a tip for each item. The list is
 * the caller's own object, held by reference.
 */
package com.torbelor.gwtkey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.MainMenuItem;

import java.util.List;

/**
 * 服务菜单适配器：图标、名称和提示
 */
public class MenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<MainMenuItem> mMenuItems;

	public MenuAdapter(Context context, List<MainMenuItem> menuItems) {
		mContext = context;
		mMenuItems = menuItems;
	}

	public void clear() {
		// This empties the caller's list itself, because the constructor keeps the reference it
		// was given rather than a copy.
		mMenuItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMenuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainMenuItem item = mMenuItems.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.services_grid_item, null);
		}
		((ImageView) convertView.findViewById(R.id.menu_item_iv_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.menu_item_tv_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.menu_item_tv_tip)).setText(item.getTip());
		return convertView;
	}
}
