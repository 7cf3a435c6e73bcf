/*
 * Drives the download notification through the download callbacks: onStart sets up the shared
 * notification state on the service, onLoading updates it, and onSuccess or onFailure end it and
 * stop the service. onStart must run first, since the later callbacks use the builder and manager
 * it stores on the service.
 */
package com.torbelor.gwtkey.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.config.Config;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Follows the apk download of {@link DownGFTService}: shows its progress in a notification (the
 * service's notificationBuilder and notificationManager, created here because the service never
 * does), opens the installer on the finished file, and stops the service when the download ends.
 */
public class DownloadCallback extends RequestCallBack<File> {
    /**
     * One fixed id, so each notify call replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "download";
    private final DownGFTService service;

    public DownloadCallback(final DownGFTService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        this.service.notificationManager = (NotificationManager) this.service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26); on older versions the channel id given to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.service.notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    this.service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Starts at 0 of 100 with the text 0.00%, since formatProgress(0, 1) formats 0 / 1;
        // ongoing keeps the user from swiping it away during the download.
        this.service.notificationBuilder = new NotificationCompat.Builder(this.service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(this.service.getString(R.string.app_name))
                .setContentText(this.formatProgress(0, 1))
                .setProgress(100, 0, false)
                .setOngoing(true);
        this.service.notificationManager.notify(NOTIFICATION_ID, this.service.notificationBuilder.build());
    }

    @Override
    public void onLoading(final long total, final long current) {
        if (total > 0) {
            // Progress is a percentage: 512 of 2048 bytes gives 512 * 100 / 2048 = 25 and the text
            // 25.00%. The multiply is done in long before the cast.
            this.service.notificationBuilder.setProgress(100, (int) (current * 100 / total), false)
                    .setContentText(this.formatProgress(current, total));
        } else {
            // The server gave no length: show a running bar.
            this.service.notificationBuilder.setProgress(0, 0, true);
        }
        this.service.notificationManager.notify(NOTIFICATION_ID, this.service.notificationBuilder.build());
    }

    @Override
    public void onSuccess(final File result) {
        this.service.notificationManager.cancel(NOTIFICATION_ID);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file is passed as a content URI from the app's FileProvider with read permission
        // granted, since newer Android versions do not allow a plain file URI to be shared with
        // the installer.
        intent.setDataAndType(FileProvider.getUriForFile(this.service, Config.APK_PROVIDER, result), "application/vnd.android.package-archive");
        this.service.startActivity(intent);
        this.service.stopSelf();
    }

    @Override
    public void onFailure(final IOException error) {
        // Clears the bar and makes the notification dismissible, so the error text stays until the
        // user removes it.
        this.service.notificationBuilder.setProgress(0, 0, false)
                .setContentText(this.service.getString(R.string.main_check_update_err))
                .setOngoing(false);
        this.service.notificationManager.notify(NOTIFICATION_ID, this.service.notificationBuilder.build());
        this.service.stopSelf();
    }

    private String formatProgress(final long loaded, final long total) {
        final DecimalFormat d = new DecimalFormat("0.00%");
        return d.format(loaded * 1.0 / total);
    }
}
