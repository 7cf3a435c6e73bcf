package com.torbelor.microbusiness.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * The store's map takes this gesture itself; the store's marker and the page stay as they are.
 */
class MapDoubleClickListener implements BaiduMap.OnMapDoubleClickListener {

	MapDoubleClickListener(SkuStoreDetailsStoreInfoFragment fragment) {
	}

	@Override
	public void onMapDoubleClick(LatLng value) {
	}
}
