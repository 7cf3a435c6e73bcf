/*
 * Hands the tapped AddressInfo to the activity's handler as message 2, so the pick is handled
 * there on the main thread.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torbelor.gwtkey.data.bean.AddressInfo;

/**
 * A saved position is the pick (UiHandler message 2).
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {
	private final SkuPositionActivity activity;

	AddressItemClickListener(SkuPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast expects the adapter to hold AddressInfo items; any other item type throws
		// ClassCastException.
		AddressInfo info = (AddressInfo) parent.getItemAtPosition(position);
		activity.handler.obtainMessage(2, info).sendToTarget();
	}
}
