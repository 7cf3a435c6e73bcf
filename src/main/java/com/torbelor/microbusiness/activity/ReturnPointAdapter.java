package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;

/**
 * Rows of the rebates: the store, when, what was spent there and the points given back.
 */
class ReturnPointAdapter extends SkuPointsAdapter {

	ReturnPointAdapter(Activity activity, Context context, LinkedList returnPoints) {
		super(activity, context, returnPoints);
	}
}
