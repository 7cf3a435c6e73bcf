/*
 * Copies a tapped search result into a new AddressInfo and posts it as message 0, as the other
 * position pickers do.
 */
package com.torbelor.fresh.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torbelor.gwtkey.data.bean.AddressInfo;

/**
 * A place the search found is the pick, shown by its name.
 */
class NearbyItemClickListener implements AdapterView.OnItemClickListener {
	private final FmPositionActivity activity;

	NearbyItemClickListener(FmPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressInfo poi = (AddressInfo) parent.getItemAtPosition(position);
		AddressInfo picked = new AddressInfo();
		// The place name replaces the street address when it is present; an empty or null name
		// falls back to the street address.
		picked.setAddress(TextUtils.isEmpty(poi.getName()) ? poi.getAddress() : poi.getName());
		picked.setCity_name(poi.getCity_name());
		picked.setLat(poi.getLat());
		picked.setLng(poi.getLng());
		activity.handler.obtainMessage(0, picked).sendToTarget();
	}
}
