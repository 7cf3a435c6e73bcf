/*
 * A show() call starts an AsyncTask that streams the URL into the save file on a worker thread.
 * Each 4 KB read passes (bytes so far, total) through publishProgress to the UI thread, where they
 * drive the bar. onPostExecute then closes the dialog and reports success and the save path to the
 * listener.
 */
package com.or.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.or.debuglog.MyDebugLog;
import com.or.log.EventLogType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A progress dialog that downloads a file while it shows: the bar follows the bytes received; when the
 * download ends the dialog closes and tells its listener.
 */
public class DownloadProgressBarDialog extends ProgressDialog {

	/**
	 * Receives whether the whole body was written, and the path it was written to, on the UI
	 * thread.
	 */
	public interface IDownloadCompleteListener {
		void finish(boolean isok, String saveFilePath);
	}

	private String mUrl;
	private String mSaveFilePath;
	private IDownloadCompleteListener mListener;

	public DownloadProgressBarDialog(Context context, String title, String url, String saveFilePath) {
		super(context);
		setTitle(title);
		setProgressStyle(STYLE_HORIZONTAL);
		this.mUrl = url;
		this.mSaveFilePath = saveFilePath;
	}

	/**
	 * Must be set before the download ends, since onPostExecute calls the listener without a
	 * check.
	 */
	public void setCompletedListener(IDownloadCompleteListener listener) {
		this.mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		new AsyncTask<Object, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
					InputStream is = conn.getInputStream();
					// Read after the stream opens; -1 when the server sends no length, and that
					// value then becomes the bar's maximum.
					int total = conn.getContentLength();
					File f = new File(mSaveFilePath);
					// Creates any missing parent folders so that opening the output stream can
					// succeed.
					f.getParentFile().mkdirs();
					FileOutputStream fs = new FileOutputStream(f);
					byte[] buffer = new byte[1024 * 4];
					int length = -1;
					int completeSize = 0;
					while ((length = is.read(buffer)) != -1) {
						fs.write(buffer, 0, length);
						completeSize += length;
						publishProgress(completeSize, total);
					}
					fs.close();
					is.close();
					return true;
				} catch (Exception e) {
					MyDebugLog.writeDebugLog(e.toString() + "|" + e.getMessage(), EventLogType.Error);
				}
				return false;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				setMax(values[1]);
				setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Boolean isok) {
				dismiss();
				mListener.finish(isok, mSaveFilePath);
			}
		}.execute();
	}
}
