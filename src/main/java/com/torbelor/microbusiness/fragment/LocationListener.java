package com.torbelor.microbusiness.fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * Takes the device's position as the store tab's: its address in the title, its city kept, and the
 * stores around it loaded. Without a fix it says so and leaves the list as it is.
 */
class LocationListener implements BDLocationListener {
	private final SkuStoreFragment fragment;

	LocationListener(SkuStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (!fragment.isAdded()) {
			return;
		}
		if (location == null || (location.getLocType() != BDLocation.TypeNetWorkLocation
				&& location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeOffLineLocation)) {
			fragment.refreshLayout.setRefreshing(false);
			ToastDialog.show(fragment.activity, fragment.activity.getString(R.string.pos_location_err), 0);
			return;
		}
		fragment.latitude = String.valueOf(location.getLatitude());
		fragment.longitude = String.valueOf(location.getLongitude());
		if (location.getAddrStr() != null) {
			fragment.address = location.getAddrStr();
			fragment.titleBar.setTitleText(fragment.address);
			CityPrefs.saveCity(fragment.activity, location.getCity());
		}
		fragment.reloadData();
	}
}
