package com.torbelor.fresh.fragment;

/**
 * The city is changed with the position: opens the position screen.
 */
class StoreCityClickListener extends StorePositionClickListener {

	StoreCityClickListener(FmStoreFragment fragment) {
		super(fragment);
	}
}
