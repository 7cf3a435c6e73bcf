package com.torbelor.gwtkey.data.download;

import android.os.Handler;

import com.torbelor.gwtkey.uitl.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on its own thread. While it runs it posts what=1 to the handler
 * (read downloadedSize and fileSize for the progress), with a last what=1 once downloadedSize
 * equals fileSize, and what=0 on error.
 */
public class DownloadTask extends Thread {
	public static final int DOWNLOAD_ERROR = 0;// 下载失败
	public static final int DOWNLOAD_PROGRESS = 1;// 下载中
	private static final int TIMEOUT = 20 * 1000;
	private static final long NOTIFY_INTERVAL = 200;// 进度通知间隔(毫秒)

	public volatile int downloadedSize;// 已下载的大小
	public volatile int fileSize;// 文件大小
	private String mUrl;
	private String mFilePath;
	private Handler mHandler;

	/**
	 * @param url 下载地址
	 * @param threadNum 下载线程数(调用者都传1，按一个连接下载)
	 * @param filePath 保存的文件
	 * @param handler 接收进度的Handler
	 * @param arg4 调用者都传0，未使用
	 * @param arg5 调用者都传0，未使用
	 */
	public DownloadTask(String url, int threadNum, String filePath,
			Handler handler, int arg4, int arg5) {
		this.mUrl = url;
		this.mFilePath = filePath;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("response code " + conn.getResponseCode());
			}
			fileSize = conn.getContentLength();
			File file = new File(mFilePath);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int size = 0;
			int len;
			long lastNotify = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				size += len;
				long now = System.currentTimeMillis();
				if (now - lastNotify >= NOTIFY_INTERVAL && size < fileSize) {
					lastNotify = now;
					downloadedSize = size;
					mHandler.sendEmptyMessage(DOWNLOAD_PROGRESS);
				}
			}
			out.flush();
			if (fileSize > 0 && size != fileSize) {
				throw new Exception("incomplete download " + size + "/" + fileSize);
			}
			// 未排队处理的进度消息会读到最终大小，先移除，只保留最后一条
			mHandler.removeMessages(DOWNLOAD_PROGRESS);
			fileSize = size;
			downloadedSize = size;
			mHandler.sendEmptyMessage(DOWNLOAD_PROGRESS);
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				LogManager.writeErrorLog(e.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
