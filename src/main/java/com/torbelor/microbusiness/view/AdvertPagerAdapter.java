/*
 * Builds one ImageView per advert when the pager asks and loads its picture by URL through
 * Universal Image Loader. The pager removes the view when it drops the page. The constructor
 * taking the view uses the view's context.
 */
package com.torbelor.microbusiness.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.AdvertItem;

import java.util.LinkedList;

/**
 * An advert pager's pages: each advert's picture, as wide as the pager.
 */
class AdvertPagerAdapter extends PagerAdapter {
	private final Context context;
	private final LinkedList adverts;

	AdvertPagerAdapter(SkuAdvertView view, LinkedList adverts) {
		this(view.context, adverts);
	}

	AdvertPagerAdapter(Context context, LinkedList adverts) {
		this.context = context;
		this.adverts = adverts;
	}

	@Override
	public int getCount() {
		// The list is stored as passed, not copied, so the count follows any later change to it.
		return adverts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its own ImageView, returned by instantiateItem, so an identity check
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The minimum height keeps the page from collapsing before the picture has loaded.
		image.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.sku_advert_height));
		// Loading is asynchronous, so the page can show blank until the picture arrives.
		ImageLoader.getInstance().displayImage(((AdvertItem) adverts.get(position)).getImgUrl(), image);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
