/*
 * Walks the picker one level down per tap, keeping each level's id and name on the activity, and
 * returns all three to the caller once the county is tapped.
 */
package com.torbelor.microbusiness.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torbelor.microbusiness.data.bean.RegionInfo;

/**
 * Province, then city, then county: each pick loads the next level; the county closes the picker
 * with the three (result 1: "retureMsg" their names joined, "provinceId", "cityId", "countyId").
 */
class RegionItemClickListener implements AdapterView.OnItemClickListener {
	private final AddressSelectActivity activity;

	RegionItemClickListener(AddressSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RegionInfo region = (RegionInfo) parent.getItemAtPosition(position);
		// Level 0 is province, 1 is city, and any higher value is taken as the county.
		if (activity.level == 0) {
			activity.provinceId = region.getId();
			activity.provinceName = region.getName();
		} else if (activity.level == 1) {
			activity.cityId = region.getId();
			activity.cityName = region.getName();
		} else {
			activity.countyId = region.getId();
			activity.countyName = region.getName();
			Intent data = new Intent();
			// The names are joined with no separator, so a province, city and county name become
			// one unbroken string.
			data.putExtra("retureMsg", activity.provinceName + activity.cityName + activity.countyName);
			data.putExtra("provinceId", activity.provinceId);
			data.putExtra("cityId", activity.cityId);
			data.putExtra("countyId", activity.countyId);
			activity.setResult(1, data);
			activity.finish();
			return;
		}
		// Only province and city taps get here; the level rises before loading, so the next tap
		// falls into the next branch.
		activity.level++;
		// The tapped region's id is the parent whose children fill the list next.
		activity.loadRegions(region.getId());
	}
}
