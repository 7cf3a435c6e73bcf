package com.or.android.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.or.upload.Uploader;

import java.io.File;
import java.util.Map;

/**
 * Uploads a file as a multipart form post (through {@link Uploader}) off the UI thread, its progress
 * dialog following the bytes sent, and closes the dialog when the upload ends.
 */
public class HttpMultipartPost {
	private ProgressDialog mDialog;
	private String mUrl;
	private String mFilePath;
	private String mFileName;

	/**
	 * @param filePath the file to send, under its own name
	 * @param uri the address that takes the post
	 */
	public HttpMultipartPost(Context context, String filePath, Uri uri) {
		this(new ProgressDialog(context), uri.toString(), filePath, new File(filePath).getName());
		mDialog.setMessage(mFileName);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	/** Sends the file as fileName, showing its progress in dialog. */
	public HttpMultipartPost(ProgressDialog dialog, String url, String filePath, String fileName) {
		this.mDialog = dialog;
		this.mUrl = url;
		this.mFilePath = filePath;
		this.mFileName = fileName;
	}

	/**
	 * Shows the dialog, if it is not showing yet, and starts the upload.
	 *
	 * @param properitys sent as request headers (null for none)
	 */
	public void execute(final Map<String, String> properitys) {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		new AsyncTask<Object, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				Uploader uploader = new Uploader();
				uploader.setListener(new Uploader.IUploadStatus() {

					@Override
					public void onStatusChanged(int curStatus, int proccess, int total) {
						publishProgress(proccess, total);
					}
				});
				return uploader.uploadFile(properitys, mUrl, mFilePath, mFileName);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mDialog.setMax(values[1]);
				mDialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Boolean isok) {
				mDialog.dismiss();
				onComplete(isok);
			}
		}.execute();
	}

	/** Called on the UI thread when the upload has ended and the dialog is closed. */
	protected void onComplete(boolean isok) {
	}
}
