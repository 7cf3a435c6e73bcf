package com.or.android.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.or.android.upload.HttpMultipartPost;

import java.util.Map;

/**
 * A progress dialog that uploads a file while it shows: the bar follows the bytes sent; when the upload
 * ends the dialog closes and tells its listener.
 */
public class UploadProgressBarDialog extends ProgressDialog {

	public interface ICompleteListener {
		/**
		 * @param isok whether the server took the file
		 * @param filePath the file sent
		 * @param message the name it was sent under
		 */
		void finish(boolean isok, String filePath, String message);
	}

	private String mUrl;
	private Map<String, String> mProperitys;
	private String mFilePath;
	private String mFileName;
	private ICompleteListener mListener;

	/**
	 * @param properitys sent as request headers (may be null)
	 * @param fileName the name the server gets the file under
	 */
	public UploadProgressBarDialog(Context context, String title, String url,
			Map<String, String> properitys, String filePath, String fileName) {
		super(context);
		setTitle(title);
		setProgressStyle(STYLE_HORIZONTAL);
		this.mUrl = url;
		this.mProperitys = properitys;
		this.mFilePath = filePath;
		this.mFileName = fileName;
	}

	public void setCompletedListener(ICompleteListener listener) {
		this.mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		new HttpMultipartPost(this, mUrl, mFilePath, mFileName) {

			@Override
			protected void onComplete(boolean isok) {
				mListener.finish(isok, mFilePath, mFileName);
			}
		}.execute(mProperitys);
	}
}
