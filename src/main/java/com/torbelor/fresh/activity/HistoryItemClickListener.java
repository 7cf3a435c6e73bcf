/*
 * Sends the tapped row's item to the activity's handler as message 0, the same message
 * LocationReceiver and NearbyItemClickListener send with an AddressInfo, so each row item should
 * be one.
 */
package com.torbelor.fresh.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A position picked before is the pick.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	private final FmPositionActivity activity;

	HistoryItemClickListener(FmPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.handler.obtainMessage(0, parent.getItemAtPosition(position)).sendToTarget();
	}
}
