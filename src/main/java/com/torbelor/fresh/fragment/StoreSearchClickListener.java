package com.torbelor.fresh.fragment;

/**
 * The title (the current position): opens the position screen, which searches places.
 */
class StoreSearchClickListener extends StorePositionClickListener {

	StoreSearchClickListener(FmStoreFragment fragment) {
		super(fragment);
	}
}
