/*
 * On creation, starts a multipart upload of one fixed image file from external storage through
 * HttpMultipartPost. FileUploadTask is an AsyncTask that does such an upload by hand. It shows a
 * horizontal progress dialog, streams the file into a multipart/form-data POST while publishing
 * percent progress, and dismisses the dialog when done. testDown, testUpload and testRun drive
 * DownloadProgressBarDialog, UploadProgressBarDialog, CustomAction and ProgressDialogController
 * with fixed arguments and simple listeners.
 */
package com.or.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.or.android.action.CustomAction;
import com.or.android.upload.HttpMultipartPost;
import com.or.android.view.DownloadProgressBarDialog;
import com.or.android.view.Messager;
import com.or.android.view.ProgressDialogController;
import com.or.android.view.UploadProgressBarDialog;
import com.or.common.IDataAction;
import com.or.debuglog.MyDebugLog;
import com.or.log.EventLogType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AndroidCommondActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appload);

		// upload
		HttpMultipartPost post  =new HttpMultipartPost(
				AndroidCommondActivity.this, Environment.getExternalStorageDirectory() + "/dcim/camera/IMG_20000122_152307.jpg",
				Uri.parse("http://203.0.113.21:8090/TestUpload/upload.jsp"));
		post.execute(null);
	}
	
	class FileUploadTask extends AsyncTask<Object, Integer, Void> {
		private ProgressDialog dialog = null;
		HttpURLConnection connection = null;
		DataInputStream inputStream = null;
		String pathToOurFile = "/mnt/sdcard/dcim/camera/IMG_20000122_152307.jpg";
		String urlServer = "http://203.0.113.21:8090/TestUpload/upload.jsp";
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";

		File uploadFile = new File(pathToOurFile);
		/**
		 * totalSize is taken once, when the task object is built, and is the divisor for every
		 * progress value; File.length gives 0 for a missing file, but opening the stream below
		 * then fails first.
		 */
		long totalSize = uploadFile.length();

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog exists before any
			// progress update reaches it.
			dialog = new ProgressDialog(AndroidCommondActivity.this);
			dialog.setMessage("正在上传...");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			try {
				// These locals shadow the fields of the same names and build the multipart
				// framing: each part opens with two hyphens plus the boundary, and the body ends
				// with the boundary wrapped in two hyphens on each side.
				String twoHyphens = "--", boundary = "*****", end = "\r\n";
				URL url = new URL(urlServer);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();

				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				// Reads time out after 30 seconds; a timeout throws and lands in the catch below.
				con.setReadTimeout(30000);
				con.setRequestMethod("POST");

				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				// The boundary declared in this header must match the one written into the body,
				// or the server cannot split the parts.
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				con.setRequestProperty("param", "aa");

				DataOutputStream ds = new DataOutputStream(
						con.getOutputStream());
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file1\";filename=\""
						+ uploadFile.getName() + "\"" + end);

				// The empty line ends the part headers; the raw file bytes follow directly, with
				// no Content-Type header for the part.
				ds.writeBytes(end);

				// 取得文件的FileInputStream
				FileInputStream fStream = new FileInputStream(
						new File(pathToOurFile));
				// 设置每次写入4096bytes
				int bufferSize = 4096;
				byte[] buffer = new byte[bufferSize];

				int length = -1;
				int completeSize = 0;
				// 从文件读取数据至缓冲区
				while ((length = fStream.read(buffer)) != -1) {
					// 将资料写入DataOutputStream中
					ds.write(buffer, 0, length);
					completeSize = completeSize + length;
					// Percent sent, truncated: with totalSize 10000 and a first read of 4096
					// bytes, 409600 / 10000 = 40.96, which gives 40.
					int progress = (int) (completeSize * 100.0f / totalSize);
					this.publishProgress(progress);
				}
				// The CRLF ends the file data, and the closing boundary (boundary plus two
				// trailing hyphens) ends the whole body.
				ds.writeBytes(end);
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

				fStream.close();
				ds.flush();

				// getInputStream sends the request and waits for the response; its bytes are
				// appended one by one, each cast to a char, and the text is printed to standard
				// output.
				InputStream is = con.getInputStream();
				int ch;
				StringBuffer b = new StringBuffer();
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}

				is.close();
				ds.close();
				System.out.println(b.toString());
			} catch (Exception e) {
				// Any failure, such as a missing file or a network error, is written to the debug
				// log as the exception text and its message joined by a bar, and the task still
				// completes with null.
				MyDebugLog.writeDebugLog(e.toString() + "|" + e.getMessage(),
						EventLogType.Error);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread with the value passed to publishProgress.
			dialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Any exception from dismissing is swallowed, so the task ends quietly even if the
				// dialog can no longer be dismissed.
				dialog.dismiss();
			} catch (Exception e) {

			}

		}

	}

	void testDown() {
		// When the dialog calls finish, a message dialog shows the path the file was saved to.
		DownloadProgressBarDialog.IDownloadCompleteListener complet = new DownloadProgressBarDialog.IDownloadCompleteListener() {
			@Override
			public void finish(boolean isok, String saveFilePath) {
				Messager.showMessageDialog(AndroidCommondActivity.this, "文件下载完成", saveFilePath);
			}
		};
		// Arguments are the host activity, a title, the source URL and the target path under
		// external storage.
		DownloadProgressBarDialog dia = new DownloadProgressBarDialog(
				AndroidCommondActivity.this, "download",
				"http://203.0.113.84:8084/Report/Test.pdf", Environment.getExternalStorageDirectory() + "/or/1284565196.pdf");
		dia.setCompletedListener(complet);

		dia.show();
	}

	void testUpload() {
		String url = "http://203.0.113.55:8081/Default.aspx";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("test", "");
		String file = Environment.getExternalStorageDirectory() + "/dcim/camera/IMG_20000122_152307.jpg";

		UploadProgressBarDialog.ICompleteListener complet = new UploadProgressBarDialog.ICompleteListener() {
			@Override
			public void finish(boolean isok, String filePath, String message) {
				// The toast text is the result flag as a string, "true" or "false".
				Messager.showToast(AndroidCommondActivity.this,
						isok + "", Toast.LENGTH_SHORT);
			}
		};

		// Arguments are the activity, a title, the target URL, null, the local file path and a
		// file name.
		UploadProgressBarDialog dia = new UploadProgressBarDialog(
				AndroidCommondActivity.this, "upload", url, null, file,
				"IMG_20000122_152307.jpg");
		dia.setCompletedListener(complet);

		dia.show();
	}

	void testRun() {
		IDataAction action = new IDataAction() {

			@Override
			public Object actionExecute(Object obj) {
				StringBuilder sb = new StringBuilder();
				// Appends a billion short strings to one builder before returning null.
				for (int i = 0; i < 1000000000; i++) {
					sb.append(" - a" + i);
				}
				return null;
			}
		};
		// CustomAction wraps the action with a null second argument, and actionExecute runs it
		// with a null input.
		CustomAction ac = new CustomAction(action, null);
		ac.actionExecute(null);

		IDataAction memoryAction = new IDataAction() {

			@Override
			public Object actionExecute(Object obj) {
				// Both log lines read totalMemory with no work between the two reads.
				Runtime r = Runtime.getRuntime();
				Log.v("before memery", r.totalMemory() + "");

				Log.v("after memery", r.totalMemory() + "");
				Log.v("----------- ", "");
				return null;
			}

		};
		ProgressDialogController.showProgressDialog(this, "loading...", true,
				memoryAction, memoryAction);
	}
}
