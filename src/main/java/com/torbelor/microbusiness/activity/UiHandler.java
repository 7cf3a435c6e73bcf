package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.data.util.CityPrefs;

/**
 * Hands the picked position back to the store tab and closes the position screen: 1, the device's
 * position; 2, a saved one; 3, a place found by the search. The position is saved for the user and
 * its city kept. 4 brings the keyboard up for the search field.
 */
class UiHandler extends Handler {
	private final SkuPositionActivity activity;
	private final Activity owner;

	UiHandler(SkuPositionActivity activity, Activity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isFinishing()) {
			return;
		}
		if (msg.what == 4) {
			activity.searchInput.requestFocus();
			return;
		}
		AddressInfo info = (AddressInfo) msg.obj;
		activity.saveAddress(info.getLng(), info.getLat(), info.getAddress(), info.getCity_name());
		CityPrefs.saveCity(activity, info.getCity_name());
		Intent data = new Intent();
		data.putExtra("address", info.getAddress());
		data.putExtra("Lat", info.getLat());
		data.putExtra("Lng", info.getLng());
		activity.setResult(msg.what, data);
		activity.dismissPopup();
		activity.finish();
	}
}
