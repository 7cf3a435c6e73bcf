/*
 * Takes the tapped row's map, copies its "keyword" entry into the title bar's search field and
 * puts the cursor after the last character.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A keyword of the history goes into the search field, which searches it.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	private final SkuSearchActivity activity;

	HistoryItemClickListener(SkuSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String keyword = (String) ((Map) parent.getItemAtPosition(position)).get("keyword");
		activity.titleBar.searchInput.setText(keyword);
		// Each history row must hold a non-null "keyword" entry, since its length is read here;
		// for "tea" the cursor lands at index 3.
		activity.titleBar.searchInput.setSelection(keyword.length());
	}
}
