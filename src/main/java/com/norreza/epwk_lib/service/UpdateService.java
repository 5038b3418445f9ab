/*
 * Downloads an app package named by a start intent into a directory created inside the app's
 * storage. When force_update is above 0 it shows progress in a system-alert dialog; otherwise it
 * shows progress in a notification. urlsMap keeps each active url with its notification id and
 * blocks duplicate starts until that url completes or fails. force_update and notificationUtil are
 * overwritten on every accepted start, so callbacks of all active downloads follow the mode and
 * helper of the latest start. On completion, forced mode installs the file through AppUtil and
 * closes the dialog, while normal mode marks the notification successful. This service never calls
 * stopSelf.
 */
package com.norreza.epwk_lib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.view.WindowManager;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.util.AppUtil;
import com.norreza.epwk_lib.util.DownloadNotificationUtil;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.widget.UpdateDialog;
import com.norreza.epwk_lib.widget.WKToast;

import java.io.File;
import java.util.HashMap;

/**
 * 更新的后台服务
 * 后台下载最新的app
 */

public class UpdateService extends Service implements AsyncHttpClient.OnDownloadProgressListener {

    private HashMap<String, Integer> urlsMap;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //强制升级的对话框
        dialog = new UpdateDialog(this);
        // TYPE_SYSTEM_ALERT lets the dialog appear from a Service, which has no activity window;
        // it needs the system-alert-window permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        urlsMap = new HashMap<>();
    }

    private static final String KEY_DIR = "dirname";
    private static final String KEY_NAME = "appname";
    private static final String KEY_URL = "appurl";
    /**
     * Intent extra keys that callers must use; a missing force_update extra defaults to 0, which
     * is normal mode.
     */
    private static final String UPDATE_KEY = "force_update";
    private DownloadNotificationUtil notificationUtil;
    private int force_update;

    /**
     * 同一个地址正在下载时不重复下载
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SDCardUtil.isSDCardExist() && intent != null) {
            String name = intent.getStringExtra(KEY_NAME);
            String url = intent.getStringExtra(KEY_URL);
            String dir = intent.getStringExtra(KEY_DIR);
            notificationUtil = new DownloadNotificationUtil(this,
                    intent.getIntExtra("logo", R.mipmap.default_touxiang));
            force_update = intent.getIntExtra(UPDATE_KEY, 0);
            // The first start seeds the id from the clock and later starts add 1, so ids differ
            // within one service instance. The id also advances on a duplicate url that starts
            // nothing.
            if (id == 0) {
                id = getId();
            } else {
                id++;
            }
            //如果任务没有添加进来则，添加到map之中
            if (!urlsMap.containsKey(url)) {
                urlsMap.put(url, id);
                // In forced mode the dialog takes the place of the notification, so no
                // notification is built for this url.
                if (force_update > 0) {
                    dialog.show();
                } else {
                    notificationUtil.buildNotification(name, id);
                }
                //添加之后，开始下载
                BaseApplication.downloadFile(url, getPath(dir), name, url, this);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * 获取下载的文件路径
     *
     * @param dir
     * @return
     */
    private String getPath(String dir) {
        // The directory is resolved on each start from the caller's "dirname" extra.
        File dirFile = SDCardUtil.createDirInPacket(this, dir, true);
        return dirFile.getPath();
    }

    /**
     * 为每次下载任务设置不同的id
     * 以时间为标识设置id
     *
     * @return id
     */
    private int getId() {
        // Clock in ms modulo 100000, giving 0..99999; 0 also makes the next start seed again.
        return (int) (System.currentTimeMillis() % 100000);
    }

    /**
     * 0 means no id has been assigned yet.
     */
    private int id = 0;

    /**
     * 下载的进度回调
     *
     * @param progress 下载的进度
     * @param path     下载保存的路径
     * @param name     下载的文件名
     */
    @Override
    public void onDownloadProgress(int progress, String path, String name, String url) {
        try {
            // As in the notification path, only progress values 0, 10, ..., 90 refresh the dialog
            // or the notification.
            if (progress < 100 && progress % 10 == 0) {
                if (force_update > 0) {
                    dialog.updateView(progress);
                } else {
                    notificationUtil.setProgress(progress, name,
                            urlsMap.get(url));
                }
            } else if (progress >= 100) {
                if (force_update > 0) {
                    // The path reported by the download client is installed as the apk before the
                    // dialog is dismissed.
                    AppUtil.installApk(this, new File(path));
                    dialog.cancel();
                } else {
                    notificationUtil.setStateSuccess(new File(path), name,
                            urlsMap.get(url));
                }
                // The url is freed only after the branch above finishes; an exception before this
                // point is swallowed by the empty catch and leaves the url registered.
                urlsMap.remove(url);
            }
        } catch (Exception e) {
        }
    }

    private UpdateDialog dialog;

    /**
     * 文件下载失败
     *
     * @param id
     * @param message
     * @param url
     */
    @Override
    public void onDowanloadError(String id, String message, String url) {
        // The mode comes from the latest start's force_update, not from the one that began this
        // url's download.
        if (force_update <= 0) {
            notificationUtil.setStateFailure(message, urlsMap.get(url));
        } else {
            // The forced-update dialog cannot be cancelled by the user, so a failure closes it.
            dialog.cancel();
            // The toast replaces the dialog as the only sign of failure in forced mode.
            WKToast.show(this, getString(R.string.downerror));
        }
        try {
            // Freeing the url lets a later start download it again.
            urlsMap.remove(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取apk下载地址
     *
     * @param context 上下文
     * @return apk下载地址
     */
    private String getApkPath(Context context) {
        // Returns the external storage root when it is mounted, otherwise the app's internal files
        // directory, in both cases with a trailing separator.
        return isSDCardAviliable() ? Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                : context.getFilesDir() + File.separator;
    }

    /**
     * SDCard是否可用
     *
     * @return 是否可用
     */
    private boolean isSDCardAviliable() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and is treated as
        // unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
