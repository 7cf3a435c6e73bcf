package com.torbelor.microbusiness.adapter;

import android.content.Context;

import java.util.List;

/**
 * Rows of the places a search found: name over address.
 */
public class PoiAdapter extends AddressAdapter {

	public PoiAdapter(Context context, List pois) {
		super(context, pois);
	}
}
