/* Stand-in for the file-download callback of the obfuscated HTTP client com.a.a.* (not served by any registry): saves the response body to a file under external storage /download and reports progress, success and failure on the main thread. */
package com.a.a.c;

import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class d {

    // 进度回调的最短间隔（毫秒）
    private static final long REFRESH_TIME = 200;

    private final String destFileDir;
    private final String destFileName;

    public d() {
        this(null);
    }

    // destFileName 为空时用服务器给的文件名或 URL 的最后一段
    public d(String destFileName) {
        this.destFileDir = Environment.getExternalStorageDirectory() + File.separator + "download";
        this.destFileName = destFileName;
    }

    // o 是下载好的 File
    public abstract void onSuccess(Object o, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        e.printStackTrace();
    }

    // progress 为 0~1，networkSpeed 为字节/秒
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /**
     * Runs on the request thread: writes the body to the file, posting progress to delivery.
     */
    public File convertResponse(Response response, final Handler delivery) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, fileName(response));
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long current = 0;
        long lastRefresh = 0;
        long lastSize = 0;
        long start = SystemClock.elapsedRealtime();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastRefresh >= REFRESH_TIME || current == total) {
                    long interval = Math.max(now - (lastRefresh == 0 ? start : lastRefresh), 1);
                    postProgress(delivery, current, total, (current - lastSize) * 1000 / interval);
                    lastRefresh = now;
                    lastSize = current;
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        if (lastSize != current) {
            postProgress(delivery, current, total, 0);
        }
        return file;
    }

    private void postProgress(Handler delivery, final long current, final long total, final long speed) {
        // 长度未知时（-1）进度按已收完计
        final float progress = total > 0 ? current * 1.0f / total : 1.0f;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }

    private String fileName(Response response) {
        if (destFileName != null) {
            return destFileName;
        }
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int index = disposition.indexOf("filename=");
            if (index != -1) {
                String name = disposition.substring(index + "filename=".length()).replace("\"", "").trim();
                if (name.length() > 0) {
                    return name;
                }
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.get(segments.size() - 1);
        return last.length() > 0 ? last : "download_" + System.currentTimeMillis();
    }
}
