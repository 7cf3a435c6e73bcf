/*
 * Handles the download/install button on each game row. The button's state comes from the list's
 * shared states map, keyed by download URL: null means not downloaded, 0–99 means in progress, and
 * 100 means downloaded. A click on a new game starts a DownloadTask whose handler turns each
 * message into a broadcast. The state receiver then writes that broadcast back into the map.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.bean.AppListItem;
import com.torbelor.gwtkey.data.download.DownloadTask;

import java.io.File;

/**
 * The button of a game's row (its tag is the row): downloads the game's APK, telling the list its
 * progress through "update_game_state", or, once downloaded, opens the installer on it.
 */
class GamesItemClickListener implements View.OnClickListener {
	private GamesActivity activity;

	GamesItemClickListener(GamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final AppListItem game = (AppListItem) activity.gameList.get((Integer) v.getTag());
		final String url = game.getUrl();
		// The APK is named after the URL's last path segment; for example, ".../files/g1.apk" is
		// saved as "g1.apk" in the download directory.
		File apk = new File(Config.getAppDownLoad(), url.substring(url.lastIndexOf('/') + 1));
		Integer state = (Integer) activity.adapter.getStates().get(url);
		// Only 100 opens the installer and only null starts a download; a state of 1–99 matches
		// neither branch, so taps during a download do nothing.
		if (state != null && state == 100) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// A FileProvider content URI with a read grant lets the installer open a file in the
			// app's own directory.
			install.setDataAndType(FileProvider.getUriForFile(activity, Config.APK_PROVIDER, apk), "application/vnd.android.package-archive");
			activity.startActivity(install);
		} else if (state == null) {
			activity.downloadCount++;
			activity.startTime = System.currentTimeMillis();
			// Putting 0 before the first message makes the row show "0%" at once and blocks a
			// second start of the same download.
			activity.adapter.getStates().put(url, 0);
			activity.adapter.refreshState(url);
			DownloadHandler handler = new DownloadHandler(activity, url);
			// The task must be on the handler before start(), because handleMessage reads its
			// sizes on every message.
			handler.downloader = new DownloadTask(url, 1, apk.getPath(), handler, 0, 0);
			activity.downloader = handler.downloader;
			activity.downloader.start();
		}
	}

	/** Turns the download's messages into "update_game_state" broadcasts. */
	@SuppressLint("HandlerLeak")
	private static class DownloadHandler extends Handler {
		/**
		 * Shared counters on the activity are written from here, on the looper of the thread that
		 * created the handler.
		 */
		private GamesActivity activity;
		private String url;
		DownloadTask downloader;

		DownloadHandler(GamesActivity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.status = msg.what;
			activity.progress = downloader.downloadedSize;
			activity.total = downloader.fileSize;
			int percent = -1;
			if (msg.what == DownloadTask.DOWNLOAD_PROGRESS) {
				// Math.max avoids a division by zero while the size is still 0; for example, 512
				// of 2048 bytes gives 51200 / 2048 = 25.
				percent = (int) (downloader.downloadedSize * 100L / Math.max(downloader.fileSize, 1));
				if (downloader.downloadedSize == downloader.fileSize) {
					activity.endTime = System.currentTimeMillis();
				}
			}
			// Any message other than DOWNLOAD_PROGRESS goes out with -1, which the state receiver
			// takes as a failure and clears the row.
			activity.sendBroadcast(new Intent("update_game_state").putExtra("url", url).putExtra("progress", percent));
		}
	}
}
