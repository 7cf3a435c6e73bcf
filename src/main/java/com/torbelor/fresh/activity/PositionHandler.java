package com.torbelor.fresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.data.util.CityPrefs;

/**
 * Hands the picked position (the message's AddressInfo: the device's, one picked before, or a place
 * found) back to the machines tab with result 1 and closes the screen; the position is kept among
 * the user's and its city kept.
 */
class PositionHandler extends Handler {
	private final FmPositionActivity activity;
	private final Activity owner;

	PositionHandler(FmPositionActivity activity, Activity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isFinishing()) {
			return;
		}
		AddressInfo info = (AddressInfo) msg.obj;
		activity.saveAddress(info.getLng(), info.getLat(), info.getAddress(), info.getCity_name());
		CityPrefs.saveCity(activity, info.getCity_name());
		Intent data = new Intent();
		data.putExtra("address", info.getAddress());
		data.putExtra("Lat", info.getLat());
		data.putExtra("Lng", info.getLng());
		activity.setResult(1, data);
		activity.finish();
	}
}
