package com.torbelor.microbusiness.fragment;

import android.os.Handler;
import android.os.Looper;

/**
 * The goods shelves' own handler on the main thread, whose pending work goes when the shelves go.
 */
class DelayHandler extends Handler {

	DelayHandler() {
		super(Looper.getMainLooper());
	}
}
