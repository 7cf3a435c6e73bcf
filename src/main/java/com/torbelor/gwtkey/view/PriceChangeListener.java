package com.torbelor.gwtkey.view;

/**
 * Told the amount typed into a PriceEditText each time it changes to a valid value; an emptied
 * field gives "0".
 */
public interface PriceChangeListener {
	void onPriceChange(String price);
}
