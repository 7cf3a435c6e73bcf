/*
 * Stand-in for xUtils 2, which no registry serves with this API: only what the app calls, written
 * from the app's callers (DownGFTService and its DownloadCallback).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP helper; the app only downloads files with it. */
public class HttpUtils {

	/** Shortest time between two onLoading calls, in milliseconds. */
	private static final long LOADING_INTERVAL = 500;

	/**
	 * Downloads url into the file target on a worker thread with HttpURLConnection. With autoResume
	 * an existing partial target is continued with a Range request (the server may send the whole
	 * file instead); with autoRename the finished file takes the name the server gives in
	 * Content-Disposition, in the same directory. onSuccess gets the finished file.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(target);
				HttpURLConnection connection = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					long existing = autoResume && file.exists() ? file.length() : 0;
					connection = (HttpURLConnection) new URL(url).openConnection();
					if (existing > 0) {
						connection.setRequestProperty("Range", "bytes=" + existing + "-");
					}
					int code = connection.getResponseCode();
					if (code == 416 && existing > 0) {
						// The partial file is already whole.
						postSuccess(mainHandler, callback, file);
						return;
					}
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						throw new IOException("HTTP " + code + " for " + url);
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					long current = append ? existing : 0;
					int length = connection.getContentLength();
					final long total = length < 0 ? -1 : current + length;
					in = connection.getInputStream();
					out = new FileOutputStream(file, append);
					byte[] buffer = new byte[8192];
					long lastLoading = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						current += read;
						long now = SystemClock.uptimeMillis();
						if (now - lastLoading >= LOADING_INTERVAL) {
							lastLoading = now;
							postLoading(mainHandler, callback, total, current);
						}
					}
					out.close();
					out = null;
					postLoading(mainHandler, callback, total, current);
					if (autoRename) {
						String name = fileName(connection.getHeaderField("Content-Disposition"));
						if (name != null) {
							File renamed = new File(file.getParentFile(), name);
							if (!renamed.equals(file) && file.renameTo(renamed)) {
								file = renamed;
							}
						}
					}
					postSuccess(mainHandler, callback, file);
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.onFailure(e);
						}
					});
				} finally {
					closeQuietly(in);
					closeQuietly(out);
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}, "HttpUtils-download").start();
		return new HttpHandler<File>();
	}

	private static void postLoading(Handler mainHandler, final RequestCallBack<File> callback,
			final long total, final long current) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				callback.onLoading(total, current);
			}
		});
	}

	private static void postSuccess(Handler mainHandler, final RequestCallBack<File> callback,
			final File file) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				callback.onSuccess(file);
			}
		});
	}

	/** The file name in a Content-Disposition header, or null when it gives none. */
	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int start = disposition.indexOf("filename=");
		if (start < 0) {
			return null;
		}
		String name = disposition.substring(start + "filename=".length());
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		name = name.trim();
		if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
			name = name.substring(1, name.length() - 1);
		}
		name = new File(name).getName();
		return name.length() == 0 ? null : name;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Nothing more to do with a stream that is done.
			}
		}
	}
}
