package com.torbelor.fresh.activity;

import android.view.View;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.torbelor.gwtkey.data.util.CityPrefs;

/**
 * The title's search button: searches the places of the current city named like the title's text
 * (the activity shows what is found). An empty text searches nothing.
 */
class AccountClickListener implements View.OnClickListener {
	private final FmPositionActivity activity;

	AccountClickListener(FmPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		search(activity, activity.titleBar.editText.getText().toString().trim());
	}

	static void search(FmPositionActivity activity, String keyword) {
		if (keyword.isEmpty()) {
			return;
		}
		activity.poiSearch.searchInCity(new PoiCitySearchOption().city(CityPrefs.readString(activity, "city"))
				.keyword(keyword));
	}
}
