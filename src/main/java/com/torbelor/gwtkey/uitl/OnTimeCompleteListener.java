package com.torbelor.gwtkey.uitl;

/**
 * Called when an Anticlockwise countdown reaches zero.
 */
public interface OnTimeCompleteListener {
	void onTimeComplete();
}
