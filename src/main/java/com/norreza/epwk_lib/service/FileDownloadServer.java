/*
 * Downloads files requested by start intents into SDCardPaths.FILEPATH, shows one notification per
 * url and records each finished file in the LitePal database. onStartCommand fills fileIds, which
 * maps each active url to its notification id, and taskIds, which maps it to the caller's "id"
 * extra, before it starts the download. The progress and error callbacks then look both maps up by
 * the url they receive. A url already in fileIds is not downloaded again. The service stops itself
 * once the last active url completes or fails.
 */
package com.norreza.epwk_lib.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.database.DownFileModel;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;
import com.norreza.epwk_lib.util.DownloadNotificationUtil;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.widget.WKToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 文件下载后台服务
 */
public class FileDownloadServer extends Service implements AsyncHttpClient.OnDownloadProgressListener {
    /**
     * Replaced on every start that passes the storage check, including duplicate urls, so
     * callbacks for earlier downloads also go through the newest instance.
     */
    private DownloadNotificationUtil notificationUtil;
    private HashMap<String, Integer> fileIds;
    /**
     * Holds only the latest start's id; the per-url value that completion reads is kept in
     * taskIds.
     */
    private String taskId;
    private HashMap<String, String> taskIds;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fileIds = new HashMap<>();
        taskIds = new HashMap<>();
    }

    /**
     * 同一个地址正在下载时不重复下载
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without external storage, or with a null intent, the start is ignored. START_NOT_STICKY
        // below keeps the system from restarting a killed service with a null intent.
        if (SDCardUtil.isSDCardExist() && intent != null) {
            notificationUtil = new DownloadNotificationUtil(this,
                    intent.getIntExtra("logo", R.mipmap.default_touxiang));
            String url = intent.getStringExtra("url");
            String name = intent.getStringExtra("name");
            String path = SDCardPaths.FILEPATH;
            taskId = intent.getStringExtra("id");
            if (!fileIds.containsKey(url)) {
                // getId gives the clock in ms modulo 100000 (0..99999), so two starts in the same
                // millisecond, or exactly 100 s apart, get the same notification id.
                fileIds.put(url, getId());
                taskIds.put(url, taskId);
                download(url, path, name);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * 开始下载
     *
     * @param url  下载的路径
     * @param path 下载的路径
     * @param name 下载的文件名
     */
    private void download(String url, String path, String name) {
        //将下载任务添加到任务栏中
        notificationUtil.buildNotification(name, fileIds.get(url));
        // The url is passed again as the fourth argument; the callbacks use their url parameter as
        // the key into fileIds and taskIds.
        BaseApplication.downloadFile(url, path, name, url, this);
    }

    /**
     * 为每次下载任务设置不同的id
     * 以时间为标识设置id
     *
     * @return id
     */
    private int getId() {
        return (int) (System.currentTimeMillis() % 100000);
    }

    /**
     * 下载的进度回调
     *
     * @param progress 下载的进度
     * @param path     下载保存的路径
     * @param name     下载的文件名
     */
    @Override
    public void onDownloadProgress(int progress, String path, String name, String url) {
        //每隔%10的进度刷新一次图面
        if (progress < 100 && progress % 10 == 0) {
            // Only exact multiples of 10 below 100 refresh the notification: 30 does, 33 does not.
            notificationUtil.setProgress(progress, name, fileIds.get(url));
        } else if (progress >= 100) {
            try {
                //下载完成之后保存下载的文件信息
                DownFileModel model = new DownFileModel();
                model.setTask_id(taskIds.get(url));
                model.setName(name);
                model.setPath(path);
                // The stored url is the save path joined with the task id, not the download
                // address.
                model.setUrl(path + taskIds.get(url));
                model.setTime(System.currentTimeMillis());
                List<DownFileModel> list = new ArrayList<>();
                list.add(model);
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("path", path);
                values.put("time", model.getTime());
                //更新数据库，查看是否下载过该文件，若有先覆盖
                int update = DataSupport.updateAll(DownFileModel.class, values, "path = ?", model.getPath());
                //如果没有数据，则直接保存
                if (update == 0) {
                    // Saving happens only when updateAll matched no row by path. A re-downloaded
                    // file therefore refreshes the name and time of its existing row instead of
                    // adding a second one, and that row keeps its task_id and url.
                    DataSupport.saveAll(list);
                }
                WKToast.show(this, getString(R.string.file_save_success));
                //表示图面下载完成，并且下载成功
                notificationUtil.setFileSuccess(new File(path), name, fileIds.get(url));
                // Removing the url before the empty check lets stopSelf run when this was the last
                // active download; it also lets a later start for the same url download it again.
                fileIds.remove(url);
                //如果该map为空的话，则表示没有其他下载任务在进行中，下载服务可以停止了
                if (fileIds.isEmpty())
                    stopSelf();
            } catch (Exception e) {
                // A repeated final message finds the url already removed and is ignored.
                if (fileIds.containsKey(url)) {
                    // A database or notification failure on completion is shown as a failed
                    // download for this url.
                    notificationUtil.setStateFailure(e.getMessage(), fileIds.get(url));
                    fileIds.remove(url);
                    if (fileIds.isEmpty())
                        stopSelf();
                }
            }
        }
    }

    /**
     * 文件下载失败
     *
     * @param id
     * @param message
     * @param url
     */
    @Override
    public void onDowanloadError(String id, String message, String url) {
        //下载失败刷新图面
        notificationUtil.setStateFailure(message, fileIds.get(url));
        // As on completion, freeing the url lets a later start retry it and stops the service when
        // nothing else is running.
        fileIds.remove(url);
        if (fileIds.isEmpty())
            stopSelf();
    }
}
