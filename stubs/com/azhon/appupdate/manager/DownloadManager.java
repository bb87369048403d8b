// Stand-in for the azhon AppUpdate DownloadManager: offers a newer version, downloads its apk (HttpURLConnection) with a progress notification, then opens the installer.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String CHANNEL = "appupdate";
    private static final int NOTIFICATION_ID = 1011;
    private final Builder builder;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadManager(Builder builder) {
        this.builder = builder;
    }

    /** Asks to upgrade when apkVersionCode is above the installed version code; nothing happens otherwise. */
    public void download() {
        Activity activity = builder.activity;
        long installed;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            installed = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (builder.apkVersionCode <= installed || builder.apkUrl == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (builder.apkVersionName == null ? "" : builder.apkVersionName))
                .setMessage(builder.apkDescription)
                .setCancelable(!builder.forcedUpgrade)
                .setPositiveButton("升级", (d, which) -> new Thread(this::fetch).start());
        if (!builder.forcedUpgrade) {
            dialog.setNegativeButton("取消", null);
        }
        dialog.show();
    }

    /**
     * Runs on a bare thread started from the dialog button; AppUpdate's DownloadManager does its
     * download in its own service instead.
     */
    private void fetch() {
        Context context = builder.activity.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "App update", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(builder.smallIcon).setContentTitle(builder.apkName).setOnlyAlertOnce(true);
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), builder.apkName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.apkUrl).openConnection();
            long length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[16384];
                long done = 0;
                int shown = -1;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    if (percent != shown) {
                        shown = percent;
                        manager.notify(NOTIFICATION_ID, notification.setProgress(100, percent, length <= 0).build());
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            manager.cancel(NOTIFICATION_ID);
            apk.delete();
            main.post(() -> Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show());
            return;
        }
        manager.cancel(NOTIFICATION_ID);
        main.post(() -> install(context, apk));
    }

    /** Opens the installer through a FileProvider with authority <package>.appupdate.fileprovider. */
    private static void install(Context context, File apk) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".appupdate.fileprovider", apk);
        } catch (IllegalArgumentException noProvider) {
            Toast.makeText(context, apk.getAbsolutePath(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private String apkUrl;
        private String apkName = "update.apk";
        private int smallIcon = android.R.drawable.stat_sys_download;
        private int apkVersionCode;
        private boolean forcedUpgrade;
        private String apkVersionName;
        private String apkDescription;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder apkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
            return this;
        }

        /** A forced upgrade cannot be declined. */
        public Builder forcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        public Builder apkDescription(String apkDescription) {
            this.apkDescription = apkDescription;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
