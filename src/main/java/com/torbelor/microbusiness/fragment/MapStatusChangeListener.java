package com.torbelor.microbusiness.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * The store's map takes this gesture itself; the store's marker and the page stay as they are.
 */
class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

	MapStatusChangeListener(SkuStoreDetailsStoreInfoFragment fragment) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus value) {
	}
}
