package com.torbelor.gwtkey.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.torbelor.microbusiness.StockKeepingUnitActivity;

/**
 * A service of the grid opens its screen: the city service (id "1") opens the shop's host.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private GwServicesActivity activity;

	MenuItemClickListener(GwServicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainMenuItem item = (MainMenuItem) activity.menuItems.get(position);
		if ("1".equals(item.getId())) {
			activity.startActivity(new Intent(activity, StockKeepingUnitActivity.class));
		}
	}
}
