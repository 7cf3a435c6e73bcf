/*
 * Handles a tap on a top-up amount. It stores the chosen item on the activity and has the activity
 * apply it to the pay panel.
 */
package com.torbelor.gwtkey.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torbelor.gwtkey.data.bean.RechargeItem;

/**
 * Choosing a top-up amount sets it as the amount to pay.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private PhoneRechargeActivity activity;

	ItemClickListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the activity's rechargeItems, so that list must match the adapter's
		// rows.
		activity.rechargeItem = (RechargeItem) activity.rechargeItems.get(position);
		activity.applyRechargeItem(activity.rechargeItem);
	}
}
