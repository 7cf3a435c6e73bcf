package com.torbelor.gwtkey.view;

/**
 * Asked by SwipeRefreshLayoutView to load the next page when a drag reaches the end of its list.
 */
public interface LoadListener {
	void onLoad();
}
