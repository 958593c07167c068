/*
 * Downloads a file from a URL given in the start intent into the public Downloads directory, shows
 * its progress in an ongoing notification, and then opens or installs it. onStartCommand checks
 * the intent, prepares the target file and the notification, and hands startDownload to a shared
 * thread pool. The worker streams bytes to disk, refreshes the notification about fifty times, and
 * on completion cancels it and calls openFile. For package archives, openFile checks the install
 * permission on Android O and later, and otherwise sends the user to settings or to a
 * manual-install dialog. isServiceRunning blocks a second download until the worker's finally
 * block clears it and calls stopSelf.
 */
package com.prinerex.common.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.prinerex.R;
import com.prinerex.common.download.executor.ThreadPoolHolder;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppUpdateService extends Service {
    private static final String TAG             = "AppUpdateService";
    private static final String CHANNEL_ID      = "APP_UPDATE_CHANNEL";
    private static final String MIME_TYPE_ARCHIVE="application/vnd.android.package-archive";
    /**
     * Resolved once when the service instance is constructed; every download goes into the shared
     * public Downloads directory.
     */
    private              String downloadFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
    private NotificationManager notificationManager;
    private Notification        notification;
    private RemoteViews         remoteViews;
    /**
     * Set on the main thread in onStartCommand and cleared on the pool thread in startDownload's
     * finally block.
     */
    private boolean             isServiceRunning;
    /**
     * Taken from the start intent. Null, empty or the archive type mean "install"; any other value
     * means "open with any app". openFile overwrites it so the install intent always carries the
     * archive type.
     */
    private String mimeType;

    /**
     * Binding is not supported, so the service can only be driven through start intents.
     */
    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a download runs only shows a toast and logs; its URL is dropped
        // rather than queued.
        if(isServiceRunning) {
            QsToast.show("下载中，请勿重复下载");
            L.e(TAG, "current service is running....");
            return super.onStartCommand(intent, flags, startId);
        }
        // Raised before validation, so the empty-URL branch below must lower it again or later
        // starts would be refused.
        isServiceRunning = true;
        final String url = intent.getStringExtra("app_update_download_url");
        mimeType = intent.getStringExtra("app_update_mimetype");
        if(TextUtils.isEmpty(url)) {
            QsToast.show("download url is empty");
            L.e(TAG, "download url is empty......");
            isServiceRunning = false;
            return super.onStartCommand(intent, flags, startId);
        }
        File file = new File(downloadFileDir);
        if(!file.exists()) {
            file.mkdirs();
            L.i(TAG, "create dir:" + file.getPath());
        }
        // The name is the current time in milliseconds, with ".apk" added only for the archive
        // MIME type, e.g. 12345 becomes "12345.apk" and any other type gives a bare "12345".
        final File downloadFile = new File(downloadFileDir, System.currentTimeMillis() + (MIME_TYPE_ARCHIVE.equals(mimeType) ? ".apk" : ""));
        // A file with the same name only exists after a start within the same millisecond;
        // deleting it makes the download begin from an empty file.
        if(downloadFile.exists()) {
            downloadFile.delete();
            L.i(TAG, "delete old file..." + downloadFile.getPath());
        }

        // Must run before the worker starts, because the updateNotify methods dereference
        // remoteViews and notification without a null check.
        initNotify();
        // The blocking OkHttp call runs on a pool thread, since Android rejects network I/O on the
        // main thread.
        ThreadPoolHolder.getInstance().getPool().execute(new Runnable() {
            @Override public void run() {
                startDownload(url, downloadFile);
            }
        });
        QsToast.show("开始下载");
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(String url, File downloadFile) {
        Response response = null;
        ResponseBody body = null;
        InputStream in = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A fresh client per download, with 60-second connect, read and write timeouts.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            OkHttpClient mOkHttpClient = builder.build();
            // The Range header asks for the whole file from byte 0; a 200 or 206 reply both count
            // as successful because isSuccessful accepts any 2xx code.
            Request request = new Request.Builder().url(url) // 请求地址
                    .addHeader("User-Agent", "PacificHttpClient").addHeader("RANGE", "bytes=" + 0 + "-").build();

            // execute() is synchronous and blocks this pool thread until the headers arrive or a
            // timeout throws IOException.
            response = mOkHttpClient.newCall(request).execute();
            if(response.isSuccessful()) {
                body = response.body();
                if(body != null) {
                    // OkHttp returns -1 when the length is unknown, so a reply without
                    // Content-Length takes the "size is 0" branch and no file is written.
                    long contentLength = body.contentLength();
                    L.i(TAG, "startDownload....... content length:" + contentLength);
                    if(contentLength > 0) {
                        in = body.byteStream();
                        bufferedInputStream = new BufferedInputStream(in);
                        fileOutputStream = new FileOutputStream(downloadFile, false);// if file already exists then overwrite it

                        int len;
                        final byte[] buffer = new byte[10 * 1024];
                        int tempUpdateLength = 0;
                        long totalLen = 0;
                        // For 5,000,000 bytes the period is 100,000, so the notification refreshes
                        // after each ~100 KB. Below 50 bytes the period is 0 and every read
                        // triggers a refresh.
                        final long updatePeriod = contentLength / 50;// update progress about 50 times in total

                        while((len = bufferedInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, len);
                            tempUpdateLength += len;
                            totalLen += len;

                            if(tempUpdateLength >= updatePeriod) {
                                tempUpdateLength = 0;
                                // Multiplying in long before dividing keeps large files from
                                // overflowing, e.g. 2,500,000 × 100 / 5,000,000 = 50%.
                                updateNotifyDownloading((int) (totalLen * 100 / contentLength));
                            }

                            // Completion is detected inside the loop when the count exactly equals
                            // the declared length, so openFile runs on this pool thread.
                            if(totalLen == contentLength) {// download complete
                                updateNotifyComplete(downloadFile);
                            }
                        }
                        // A stream that ends early leaves a partial file, which is deleted before
                        // the error is reported.
                        if(totalLen < contentLength) {
                            downloadFile.delete();
                            updateNotifyError("下载失败");
                        }
                    } else {
                        QsToast.show("文件大小为0");
                        updateNotifyError("文件大小为0");
                    }
                } else {
                    QsToast.show("文件不存在");
                    updateNotifyError("文件不存在");
                }
            } else {
                QsToast.show("下载失败");
                updateNotifyError("下载失败");
            }
        } catch(IOException e) {
            e.printStackTrace();
            updateNotifyError(e.getMessage());
        } finally {
            if(in != null) StreamCloseUtils.close(in);
            if(bufferedInputStream != null) StreamCloseUtils.close(bufferedInputStream);
            if(fileOutputStream != null) StreamCloseUtils.close(fileOutputStream);
            if(response != null) StreamCloseUtils.close(response);
            if(body != null) StreamCloseUtils.close(body);
            isServiceRunning = false;
            stopSelf();
        }
    }

    /**
     * Every update reuses notification id 0, so it replaces the existing notification instead of
     * stacking new ones.
     */
    private void updateNotifyDownloading(int progress) {
        L.i(TAG, "updateNotifyDownloading......." + "progress:" + progress);
        remoteViews.setTextViewText(R.id.tv_tips, "下载中 " + progress + "%");
        remoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
        if(notificationManager != null) notificationManager.notify(0, notification);
    }

    /**
     * The progress notification is removed before the file is handed to openFile.
     */
    private void updateNotifyComplete(File downloadFile) {
        L.i(TAG, "updateNotifyComplete.......");
        notificationManager.cancel(0);
        openFile(downloadFile);
    }

    /**
     * Only the text changes; the progress bar keeps its last value and the notification stays
     * ongoing.
     */
    private void updateNotifyError(String msg) {
        L.e(TAG, "updateNotifyError......." + msg);
        remoteViews.setTextViewText(R.id.tv_tips, "下载失败：" + msg);
        if(notificationManager != null) notificationManager.notify(0, notification);
    }

    /**
     * Builds the custom progress layout and an ongoing notification that the user cannot swipe
     * away, then posts it under id 0.
     */
    @TargetApi(Build.VERSION_CODES.O) private void initNotify() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_app_update);
        remoteViews.setTextViewText(R.id.tv_tips,"下载中");
        remoteViews.setProgressBar(R.id.pb_progress, 100, 0, false);
        notification = new NotificationCompat.Builder(getBaseContext(), CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false).setOngoing(true)
                                                                                   .setDefaults(Notification.DEFAULT_LIGHTS).setCustomContentView(remoteViews)
                                                                                   .setWhen(System.currentTimeMillis()).build();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On O and later a notification is not shown unless its channel exists, so the channel is
        // created before the first notify. Low importance, with lights and vibration off, keeps
        // the frequent updates quiet.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getPackageName(), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("下载");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if(notificationManager != null) notificationManager.notify(0, notification);
    }

    @TargetApi(Build.VERSION_CODES.O) private void openFile(final File file) {
        // An explicit non-archive type skips the install path and opens the file with any app.
        if(!TextUtils.isEmpty(mimeType) && !MIME_TYPE_ARCHIVE.equals(mimeType)){
            openWithAnyApp(file);
            return;
        }
        mimeType=MIME_TYPE_ARCHIVE;
        // The unknown-sources check exists only from O on. Older versions go straight to the
        // install intent.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            L.i(TAG, "openFile...... Height android version, check install permission:" + haveInstallPermission);
            if(haveInstallPermission){
                requestInstallPackage(file);
            }else{
                L.i(TAG, "openFile...... show install tips dialog");
                // The dialog needs a foreground activity. With none, nothing further happens and
                // the file stays in Downloads.
                final FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
                if(activity!=null){
                    // openFile is reached from the download loop on a pool thread, so the dialog
                    // must be built on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                            builder.setTitle("安装提示").setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                                    .setNegativeButton("手动安装", new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog, int which) {
                                            showHandInstallDialog(activity, file);
                                            dialog.cancel();
                                        }
                                    }).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    goRequestPermissionView(file);
                                    dialog.cancel();
                                }
                            }).show();
                        }
                    });
                }
            }
        }else{// low android version
            L.i(TAG, "openFile...... low android version");
            requestInstallPackage(file);
        }
    }

    /**
     * Registers a lifecycle callback before opening the unknown-sources settings screen, so the
     * permission is checked again when an activity resumes after the user returns.
     */
    @TargetApi(Build.VERSION_CODES.O) private void goRequestPermissionView(final File file) {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) return;
        final FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if(activity==null) return;
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override public void onActivityStarted(Activity activity) {}

            // Fires for whichever activity resumes first. With the permission granted it installs;
            // otherwise it falls back to the manual-install dialog.
            @Override public void onActivityResumed(Activity activity) {
                L.i(TAG, "ActivityLifecycleCallbacks.......onActivityResumed");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if(haveInstallPermission) {
                        requestInstallPackage(file);
                    }else{
                        showHandInstallDialog(activity, file);
                    }
                }
                // Unregistering inside the callback makes it run only once per settings visit.
                QsHelper.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override public void onActivityPaused(Activity activity) {}

            @Override public void onActivityStopped(Activity activity) {}

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override public void onActivityDestroyed(Activity activity) {}
        };
        QsHelper.getApplication().registerActivityLifecycleCallbacks(callbacks);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The outcome is picked up by the lifecycle callback above, not by an activity result
        // handler.
        activity.startActivityForResult(intent, 997);
    }

    /**
     * Called from a dialog click or from onActivityResumed, both on the main thread, as
     * AlertDialog requires.
     */
    private void showHandInstallDialog(Activity activity, final File file) {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle("提示").setMessage("未打开未知来源权限，请手动安装，安装包位置：\n" + file.getPath()).setPositiveButton("打开目录", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                openFileBrowser(file);
            }
        }).show();
    }

    /**
     * Asks any app to view the parent directory with a wildcard type. If nothing can handle it,
     * the exception is only printed.
     */
    private void openFileBrowser(File file) {
        File storageDir = file.getParentFile();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = getUri(intent,storageDir);
        intent.setDataAndType(uri, "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file with the stored MIME type, which openFile has already set to the archive
     * type.
     */
    private void requestInstallPackage(File file) {
        L.i(TAG, "requestInstallPackage...... file path:" + (file == null ? null : file.getPath()));
        if(file == null) return;
        try {
            if(!file.exists()) return;
            Intent intent = new Intent();
            Uri localUri = getUri(intent, file);
            // NEW_TASK is required because this starts an activity from a Service context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(localUri, mimeType);
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
            // fall back to a generic type so any capable app can open the file
            openWithAnyApp(file);
        }
    }

    /**
     * The wildcard type lets the chooser offer any app that can view the URI. Failures are only
     * printed.
     */
    private void openWithAnyApp(File file) {
        try {
            Intent intent = new Intent();
            Uri localUri = getUri(intent, file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(localUri, "*/*");
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private Uri getUri(Intent intent, File file) {
        Uri localUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            localUri = Uri.fromFile(file);
        }
        return localUri;
    }
}
