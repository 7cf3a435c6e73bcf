/*
 * Runs the prompt, download and install flow for an APK at a given URL on behalf of an Activity.
 * The constructor posts its control code to the internal Handler, which opens either the update
 * prompt or the download prompt. Confirming either prompt shows a horizontal progress dialog and
 * starts a single-thread DownloadTask that writes into the app's download directory. PROGRESSING
 * messages recompute the percentage from the task's counters, and at exactly 100 the progress
 * dialog closes and the system installer opens the file through FileProvider. UPDATERR shows a
 * failure dialog that finishes the Activity, but only while the progress dialog is on screen.
 */
package com.torbelor.gwtkey.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.download.DownloadTask;
import com.torbelor.gwtkey.uitl.DialogUtils;

import java.io.File;

public class DownloadGwAppApk {
	private Activity mActivity;
	private String mDownloadUrl;
	private String mApkName;
	private DialogUtils mDialogUtils;
	private DownloadTask dt;
	private boolean isdownFile;
	private String filepath;


	// ----------对话框Dialog--------------
	private ProgressDialog mProgressDialog;

	/**
	 * control picks the first screen: UPDATEAPP shows the update prompt, DOWNLOADAPP the download
	 * prompt, and UPDATERR the failure path. The handler ignores any other value.
	 */
	public DownloadGwAppApk(Activity activity, String downloadUrl,
			String apkName,int control) {
		this.mActivity = activity;
		this.mDownloadUrl = downloadUrl;
		this.mApkName = apkName;

		mProgressDialog = new ProgressDialog(mActivity,
				ProgressDialog.THEME_HOLO_LIGHT);
		// handler is set by a field initializer, so it already exists when this body runs. The
		// message is queued and handled on a later pass of the looper, not inside the constructor.
		handler.sendEmptyMessage(control);
	}

	/**
	 * Both prompts reuse the DialogUtils instance from getInstance and are set not cancelable, so
	 * the user has to press one of the two buttons.
	 */
	protected void showUpdateDialog() {
		mDialogUtils = DialogUtils.getInstance();
		mDialogUtils.initSubmitDialog(mActivity);
		mDialogUtils.setSubmitTitle(R.string.dilog_submit_update_app_title);
		mDialogUtils.setSubmitContent(R.string.dilog_submit_update_app_content);
		mDialogUtils.setSubBtnConfirmText(R.string.dilog_submit_update_btn_update);
		mDialogUtils.setSubBtnCancelText(R.string.dilog_submit_update_btn_no_update);
		mDialogUtils.setBtnTextColor(mActivity.getResources().getColor(R.color.dialog_submit_btn_text_color_bule));
		mDialogUtils.setSubCancel(false);
		mDialogUtils.setSubConfirmClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogUtils.disMissDialog();
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度条风格之一：条形、长方形进度条
				mProgressDialog.setTitle(mActivity.getString(R.string.main_check_update_dialog_title));
				mProgressDialog.setMessage(mActivity.getString(R.string.main_check_update_dialog_content));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				
				download();
			}
		});
		mDialogUtils.setSubCancelClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogUtils.disMissDialog();
			}
		});
		mDialogUtils.showDialog();
	}
	
	protected void showDownLoadDialog() {
		mDialogUtils = DialogUtils.getInstance();
		mDialogUtils.initSubmitDialog(mActivity);
		mDialogUtils.setSubmitTitle(R.string.dilog_applist_load_title);
		// The APK name passed to the constructor is appended to the message text.
		mDialogUtils.setSubmitContent(mActivity.getString(R.string.dilog_applist_load_app_content)+mApkName);
		mDialogUtils.setSubBtnConfirmText(R.string.dilog_submit_download_btn_download);
		mDialogUtils.setSubBtnCancelText(R.string.dilog_submit_download_btn_no_download);
		mDialogUtils.setBtnTextColor(mActivity.getResources().getColor(R.color.dialog_submit_btn_text_color_bule));
		mDialogUtils.setSubCancel(false);
		mDialogUtils.setSubConfirmClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogUtils.disMissDialog();
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度条风格之一：条形、长方形进度条
				mProgressDialog.setTitle(mActivity.getString(R.string.main_check_update_dialog_title));
				mProgressDialog.setMessage(mActivity.getString(R.string.main_check_update_dialog_content));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				download();
			}
		});
		mDialogUtils.setSubCancelClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					mDialogUtils.disMissDialog();
			}
		});
		mDialogUtils.showDialog();
	}

	private void download() {
		String dowloadDir = Config.getAppDownLoad();
		File file = new File(dowloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		int downloadTN = 1; // 下载的线程数
		// lastIndexOf keeps the slash, so for a URL ending in /app.apk fileName is "/app.apk" and
		// the path becomes the download directory plus "/app.apk". A URL with no slash gives -1,
		// and substring throws.
		int fileNameStart = mDownloadUrl.lastIndexOf("/"); // 找到服务器上存储的app的名称
		String fileName = mDownloadUrl.substring(fileNameStart); // app名称
		filepath = dowloadDir + fileName;
		// filepath is stored first because calculatePercent later opens this same path. The
		// handler passed here is the one whose PROGRESSING case reads dt.
		dt = new DownloadTask(mDownloadUrl,
				downloadTN,
				dowloadDir + fileName,
				handler,0,0);
		dt.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESSING: // 当处于正在loading的状态时
				calculatePercent();
				break;
			case UPDATEAPP:
				showUpdateDialog();
				break;
			case UPDATERR:
				connetErrDialog();
				break;
			case DOWNLOADAPP:
				showDownLoadDialog();
				break;
			default:
				break;
			}
		}

	};

	protected void calculatePercent() {
		// Example: 512 of 2048 bytes gives 25. intValue truncates, so 2047 of 2048 gives 99, and
		// only a fully downloaded file reaches 100 and triggers the install.
		int progress = Double.valueOf(
				dt.downloadedSize * 1.0d / dt.fileSize * 100).intValue();
		if (progress == 100) {
			mProgressDialog.cancel();
			isdownFile = true;
			openFile(new File(filepath));
		} else {
			mProgressDialog.setProgress(progress);
		}
	}

	/**
	 * 打开指定的apk文件
	 * @param file
	 */
	private void openFile(File file) {
		Intent openfileIntent = new Intent();
		openfileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openfileIntent.setAction(android.content.Intent.ACTION_VIEW);
		// 文件的类型
		openfileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The file is shared as a content Uri under the Config.APK_PROVIDER authority, and the
		// read-permission flag lets the installer open it.
		openfileIntent.setDataAndType(FileProvider.getUriForFile(mActivity, Config.APK_PROVIDER, file),
				"application/vnd.android.package-archive");
		mActivity.startActivity(openfileIntent);
	}

	/**
	 * These are the what codes the handler switches on. UPDATERR is 0, so a message whose what was
	 * never set also lands in the failure case.
	 */
	public static final int PROGRESSING = 1;// 下载中
	public static final int UPDATEAPP = 2;// 更新app
	public static final int UPDATERR = 0;// 更新失败
	public static final int DOWNLOADAPP = 3;// 下载app

	// 当更新m失败的时候显示的提醒
	protected void connetErrDialog() {
		// Because of this check, an error reported before the user confirmed the download, when
		// the progress dialog was never shown, produces no dialog at all.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			final DialogUtils dialogUtils = DialogUtils.getInstance();
			dialogUtils.initSubmitDialog(mActivity);
			dialogUtils.setSubCancel(false);
			dialogUtils.setTitleVisibility(View.GONE);
			dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
			dialogUtils.setSubmitContent(R.string.main_check_update_err);
			dialogUtils.setSubTvCenter(mActivity);
			dialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
			dialogUtils.setBtnTextColor(mActivity.getResources().getColor(R.color.dialog_submit_btn_text_color_bule));
			dialogUtils.setSubConfirmClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogUtils.disMissDialog();
					mActivity.finish();
				}
			});
			dialogUtils.showDialog();
		}
	}


}
