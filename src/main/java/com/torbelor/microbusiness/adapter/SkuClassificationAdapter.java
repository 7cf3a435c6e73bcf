package com.torbelor.microbusiness.adapter;

import android.content.Context;

import java.util.List;

/**
 * Cells of the grid of every category, as the menu grid shows them.
 */
public class SkuClassificationAdapter extends SkuMenuGridAdapter {

	public SkuClassificationAdapter(Context context, List items) {
		super(context, items);
	}
}
