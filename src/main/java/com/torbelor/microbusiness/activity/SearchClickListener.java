package com.torbelor.microbusiness.activity;

import android.view.View;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.torbelor.gwtkey.data.util.CityPrefs;

/**
 * Searches the places of the current city named like the search text (the activity gets the
 * result). An empty text searches nothing.
 */
class SearchClickListener implements View.OnClickListener {
	private final SkuPositionActivity activity;

	SearchClickListener(SkuPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		search(activity, activity.searchInput.getText().toString().trim());
	}

	static void search(SkuPositionActivity activity, String keyword) {
		if (keyword.isEmpty()) {
			return;
		}
		activity.lastKeyword = keyword;
		activity.lastCity = CityPrefs.readString(activity.context, "city");
		activity.poiSearch.searchInCity(new PoiCitySearchOption().city(activity.lastCity).keyword(keyword));
	}
}
