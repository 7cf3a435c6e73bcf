/*
 * Opens the banner's link when the banner is tapped. It reads the first advert of the result the
 * banner callback stored, which holds at least one item whenever this listener is attached.
 */
package com.torbelor.gwtkey.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.torbelor.gwtkey.data.bean.AdvertItem;

import java.util.LinkedList;

/**
 * A tap on the banner opens the page it links to.
 */
class GamesTouchListener implements View.OnTouchListener {
	private GamesActivity activity;

	GamesTouchListener(GamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger lifting opens the link, so a single tap starts the view once rather than
		// once per event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			String link = ((AdvertItem) ((LinkedList) activity.result.getResultData()).getFirst()).getLink();
			if (!TextUtils.isEmpty(link)) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		}
		// Returning true for every event, ACTION_DOWN included, is what keeps later events,
		// ACTION_UP among them, coming to this listener.
		return true;
	}
}
