/*
 * Stand-in for a part of the Gardevia SDK, which no registry serves: only what its update prompt
 * (UpdateNotifyActivity) calls, written from that caller.
 */
package com.gardevia.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's update download: fetches the new version's APK into the app's files, then opens the
 * installer on it. j(context) takes up the last download that did not finish from where it stopped
 * (when the server answers the range). A patch update is fetched as the whole APK here.
 */
public class j extends AsyncTask<Void, Void, Boolean> {
	private static String pendingUrl;
	private static File pendingFile;
	private final Context context;
	private final String url;
	private final File file;

	public j(Context context, int versionCode, boolean patch, String url) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.file = new File(context.getFilesDir(), "gardevia-update-" + versionCode + ".apk");
		file.delete();
		pendingUrl = url;
		pendingFile = file;
	}

	public j(Context context) {
		this.context = context.getApplicationContext();
		this.url = pendingUrl;
		this.file = pendingFile;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
			boolean resumed = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, resumed);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			pendingUrl = null;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}
	}
}
