/*
 * Opens the store list for a tapped category, passing that category and a copy of every loaded
 * category so the next screen has them all; a cell without an id opens nothing.
 */
package com.torbelor.microbusiness.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.MainMenuItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category opens the list of its stores; the blank cells that fill the last row do nothing.
 */
class ClassificationItemClickListener implements AdapterView.OnItemClickListener {
	private final SkuClassificationActivity activity;

	ClassificationItemClickListener(SkuClassificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainMenuItem item = (MainMenuItem) parent.getItemAtPosition(position);
		// A null id marks a blank filler cell.
		if (item.getId() == null) {
			return;
		}
		Intent intent = new Intent(activity, SkuShopListActivity.class);
		intent.putExtra("MenuItem", item);
		// The cast picks the Serializable overload of putExtra, and the new ArrayList is what goes
		// into the intent, not the activity's own list.
		intent.putExtra("AllMenuItems", (Serializable) new ArrayList(activity.menuItems));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
