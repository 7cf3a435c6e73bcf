/*
 * Turns a location fix into an AddressInfo and posts it to the activity's handler as message 0,
 * the same path the list pickers take.
 */
package com.torbelor.fresh.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * The device's position, once located, is the pick; without a fix the screen says so.
 */
class LocationReceiver implements BDLocationListener {
	private final FmPositionActivity activity;

	LocationReceiver(FmPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Closes the waiting dialog first, so it goes away on failure as well as on success.
		DialogUtils.disMissRemind();
		// Only network, GPS or offline fixes that carry an address string count; a null location,
		// any other fix type, or a missing address shows the error toast instead.
		if (location == null || (location.getLocType() != BDLocation.TypeNetWorkLocation
				&& location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeOffLineLocation)
				|| location.getAddrStr() == null) {
			ToastDialog.show(activity, activity.getString(R.string.pos_location_err), 0);
			return;
		}
		AddressInfo info = new AddressInfo();
		info.setAddress(location.getAddrStr());
		info.setCity_name(location.getCity());
		info.setLat(String.valueOf(location.getLatitude()));
		info.setLng(String.valueOf(location.getLongitude()));
		activity.handler.obtainMessage(0, info).sendToTarget();
	}
}
