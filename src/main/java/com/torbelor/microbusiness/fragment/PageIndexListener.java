package com.torbelor.microbusiness.fragment;

/**
 * Told by a store page's fragment how deep the user is in it (0: nothing to lose by leaving; above
 * 0: the cart holds goods, so leaving asks first).
 */
public interface PageIndexListener {

	void setPageIndex(int index);
}
