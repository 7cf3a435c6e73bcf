package com.torbelor.microbusiness.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * When the place search closes, the screen under it is no longer dimmed and its title comes back.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final SkuPositionActivity activity;

	PopupDismissListener(SkuPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1F;
		activity.getWindow().setAttributes(params);
		activity.dismissPopup();
	}
}
