/*
 * Shows goods pictures with the same page building as the store adverts, using the context passed
 * in.
 */
package com.torbelor.microbusiness.view;

import android.content.Context;

import java.util.LinkedList;

/**
 * The goods pictures' pages.
 */
class GoodsAdvertPagerAdapter extends AdvertPagerAdapter {

	GoodsAdvertPagerAdapter(SkuGoodsAdvertView view, Context context, LinkedList adverts) {
		super(context, adverts);
	}
}
