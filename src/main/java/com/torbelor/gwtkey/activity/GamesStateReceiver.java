package com.torbelor.gwtkey.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * Takes a game download's progress ("update_game_state": extra "url", and "progress" 0-100, or -1
 * when it failed) into the list's states and redraws the game's row.
 */
class GamesStateReceiver extends BroadcastReceiver {
	private GamesActivity activity;

	GamesStateReceiver(GamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		int progress = intent.getIntExtra("progress", -1);
		if (progress < 0) {
			activity.adapter.getStates().remove(url);
			ToastDialog.show(activity, activity.getString(R.string.game_download_failed), Toast.LENGTH_SHORT);
		} else {
			activity.adapter.getStates().put(url, progress);
		}
		activity.adapter.refreshState(url);
	}
}
