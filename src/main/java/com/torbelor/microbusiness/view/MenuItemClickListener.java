/*
 * Handles taps on the menu grid. The "more" item, whose id is MORE_ID as MenuFilter adds it, opens
 * the classification screen. Any other item opens the shop list for that item. Both screens
 * receive a copy of the view's menu data.
 */
package com.torbelor.microbusiness.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.torbelor.microbusiness.activity.SkuClassificationActivity;
import com.torbelor.microbusiness.activity.SkuShopListActivity;
import com.torbelor.microbusiness.util.MenuFilter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of the menu grid opens the list of its stores; "more" opens every category.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private final SkuMenuGridView view;

	MenuItemClickListener(SkuMenuGridView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MainMenuItem item = (MainMenuItem) parent.getItemAtPosition(position);
		Intent intent;
		if (MenuFilter.MORE_ID.equals(item.getId())) {
			intent = new Intent(view.context, SkuClassificationActivity.class);
			// Copied into an ArrayList, which is Serializable, so it can go in the extra whatever
			// list type menuData has.
			intent.putExtra("mMenuItems", (Serializable) new ArrayList(view.menuData));
		} else {
			intent = new Intent(view.context, SkuShopListActivity.class);
			intent.putExtra("MenuItem", item);
			// The shop list gets the whole menu as well as the tapped item.
			intent.putExtra("AllMenuItems", (Serializable) new ArrayList(view.menuData));
		}
		view.context.startActivity(intent);
	}
}
