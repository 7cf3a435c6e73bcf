/*
 * Shows the game centre's banner once the server's answer arrives. The answer is stored on the
 * activity, and the banner view is filled from its first advert. That view is hidden when there is
 * no usable answer, and it only gets its touch listener once it is shown.
 */
package com.torbelor.gwtkey.activity;

import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.bean.AdvertItem;

import java.util.LinkedList;

/**
 * Shows the banner the server gave (on the main thread), tappable; without one, the banner stays hidden.
 */
class GamesErrorCallback implements IDataAction {
	private GamesActivity activity;

	GamesErrorCallback(GamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		// Kept on the activity because the banner's touch listener later reads the first advert's
		// link from this same result.
		activity.result = (ResultBean) obj;
		// Any of three cases hides the banner: no answer, a result code other than "1", or an
		// empty advert list.
		if (activity.result == null || !TextUtils.equals("1", activity.result.getResultCode())
				|| ((LinkedList) activity.result.getResultData()).isEmpty()) {
			activity.imageView.setVisibility(View.GONE);
			return null;
		}
		AdvertItem banner = (AdvertItem) ((LinkedList) activity.result.getResultData()).getFirst();
		ImageLoader.getInstance().displayImage(banner.getImgUrl(), activity.imageView);
		activity.imageView.setVisibility(View.VISIBLE);
		// The touch listener is attached only here, after the list is known to be non-empty, so
		// its getFirst() always has an item.
		activity.imageView.setOnTouchListener(activity.touchListener);
		return null;
	}
}
