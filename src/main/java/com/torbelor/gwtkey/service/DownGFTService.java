/*
 * Downloads a file named by the apk_url extra into the configured download directory. onCreate
 * creates that directory if it is missing. Each start command builds the target path from the
 * URL's last segment. It then starts an xUtils HttpUtils download with a DownloadCallback that
 * holds this service, and keeps the returned handler in downloadHandler.
 */
package com.torbelor.gwtkey.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.torbelor.gwtkey.config.Config;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.text.DecimalFormat;

public class DownGFTService
    extends Service {
    private final int bufferSize = 65536;
    private String downloadUrl;
    private String downloadDir;
    NotificationCompat.Builder notificationBuilder;
    private HttpHandler<File> downloadHandler;
    NotificationManager notificationManager = null;

    /**
     * downloadDir is read from Config once per instance, while downloadUrl is replaced on every
     * start command.
     */
    public DownGFTService() {
        this.downloadUrl = "";
        this.downloadDir = Config.getAppDownLoad();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once before any start command, so the directory exists before the first download.
        this.ensureDownloadDir();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Needs an apk_url extra. Returning super's result lets the system restart the service
        // with a null intent, which stops it.
        if (intent == null) {
            this.stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String downloadUrl = this.downloadUrl = intent.getStringExtra("apk_url");
        final int lastIndex = downloadUrl.toString().lastIndexOf("/");
        final String name = downloadUrl.toString().substring(lastIndex);
        final String path = new StringBuilder(String.valueOf(this.downloadDir)).append(name).toString();
        this.startDownload(this.downloadUrl, path);
        return super.onStartCommand(intent, flags, startId);
    }

    private void ensureDownloadDir() {
        final File file = new File(this.downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void startDownload(final String url, final String path) {
        // The two true flags turn on the xUtils auto-resume and auto-rename options.
        this.downloadHandler = new HttpUtils().download(url, path, true, true, new DownloadCallback(this));

    }

    /**
     * The ratio is computed in double, so 512 of 2048 gives "25.00%". A zero total yields a
     * non-finite value rather than an exception.
     */
    private String formatProgress(final int loaded, final int total) {
        final DecimalFormat d = new DecimalFormat("0.00%");
        final double c = loaded * 1.0 / total;
        return d.format(c);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopSelf();
    }
}
