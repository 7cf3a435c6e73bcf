package com.torbelor.microbusiness.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torbelor.microbusiness.data.bean.BuyPointsItem;

/**
 * A package tapped is the one to exchange (one of it), marked in the grid.
 */
class PointsItemClickListener implements AdapterView.OnItemClickListener {
	private final SkuOfficialPointsActivity activity;

	PointsItemClickListener(SkuOfficialPointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.buyPointsItem = (BuyPointsItem) parent.getItemAtPosition(position);
		activity.buyPointsItem.setNum("1");
		activity.pointsAdapter.setSelectedPosition(position);
	}
}
