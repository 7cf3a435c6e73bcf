/*
 * Maps each checked tab button id to the activity's matching fragment field and a tag string and
 * hands them to switchFragment. Any other id does nothing.
 */
package com.torbelor.fresh;

import android.widget.RadioGroup;

import com.torbelor.gwtkey.R;

/**
 * The tab row: shows the machines, orders or mine tab as its button is checked.
 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private final FreshMachineActivity activity;

	TabCheckedListener(FreshMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// The fragment fields are read at every check, so they must be set before the first tab
		// change.
		case R.id.fm_tab_store:
			activity.switchFragment(activity.storeFragment, "FmStoreFragment");
			break;
		case R.id.fm_tab_order:
			activity.switchFragment(activity.orderFragment, "FmOrderFragment");
			break;
		case R.id.fm_tab_mine:
			activity.switchFragment(activity.mineFragment, "FmMineFragment");
			break;
		default:
			break;
		}
	}
}
