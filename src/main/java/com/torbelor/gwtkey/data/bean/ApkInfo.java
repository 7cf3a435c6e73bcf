package com.torbelor.gwtkey.data.bean;

/**
 * App update info from the server's version block: download URL, version name, change
 * log and the auto-download flag, where 1 means a forced update (declining it closes the screen).
 */
public class ApkInfo {

	private String downloadUrl;//APK download address
	private String apkVersion;//server version name
	private String apkLog;//change log shown in the update dialog
	private int isAutoDownload;//1 = forced update
	
	public String getApkLog() {
		return apkLog;
	}
	public String getApkVersion() {
		return apkVersion;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public int getIsAutoDownload() {
		return isAutoDownload;
	}
	public void setApkLog(String apkLog) {
		this.apkLog = apkLog;
	}
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setIsAutoDownload(int isAutoDownload) {
		this.isAutoDownload = isAutoDownload;
	}
}
