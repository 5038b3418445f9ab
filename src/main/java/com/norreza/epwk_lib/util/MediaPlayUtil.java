/*
 * Singleton audio player that wraps one MediaPlayer, created on first use and reused after that.
 * playMedia plays a local path or a URL: a URL already saved in the cache folder plays from disk,
 * otherwise the URL plays directly while BaseApplication.downloadFile saves a copy.
 * playAssetsMedia plays a bundled asset. pause, reStart and playStop share the isPause flag with
 * the play methods. The onPlayOverListener hears both normal completion and a failed start, which
 * it receives as null.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.AsyncHttpClient;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class MediaPlayUtil implements MediaPlayer.OnCompletionListener, AsyncHttpClient.OnDownloadProgressListener {

    private static MediaPlayUtil mediaPlayUtil = null;
    private MediaPlayer play;
    private Context mContext;
    private boolean isPause = false;
    /**
     * Cache folder for downloaded media. It stays null when no SD card exists, and then URLs are
     * streamed without a saved copy.
     */
    private File rootfile;

    private MediaPlayUtil(Context context) {
        this.mContext = context.getApplicationContext();
        if (SDCardUtil.isSDCardExist()) {
            rootfile = SDCardUtil.createDirInPacket(BaseApplication.getInstance(), SDCardPaths.MEDIARECORDER_PATH, false);
        }
    }

    /**
     * The application context of the first context passed in is kept for the life of the singleton.
     */
    public static MediaPlayUtil getInstance(Context context) {
        // Locking on the class keeps two threads from each creating an instance.
        synchronized (MediaPlayUtil.class) {
            if (mediaPlayUtil == null) {
                mediaPlayUtil = new MediaPlayUtil(context);
            }
        }
        return mediaPlayUtil;
    }

    public boolean playMedia(String filePath) {
        File file;
        boolean fromUrl = isUrl(filePath);
        if (fromUrl && rootfile == null) {
            // Without a cache folder the URL is streamed directly.
            file = null;
        } else if (fromUrl) {
            // The cached file is named after the URL's last path segment: a URL ending in /a/b.mp3
            // maps to b.mp3 in the cache folder.
            file = new File(rootfile.getPath() + "/" + getNameFromUrl(filePath));
            if (!file.exists()) {
                // The download runs while playback below still uses the URL, so the first play
                // streams and later plays read the saved copy.
                BaseApplication.downloadFile(filePath, rootfile.getPath(), getNameFromUrl(filePath), filePath, this);
            } else {
                filePath = file.getPath();
            }
        } else {
            // A local path that does not exist returns false before the player is touched. This is
            // the only false return.
            if (!SDCardUtil.isPathExist(filePath)) {
                return false;
            }
            file = new File(filePath);
        }


        if (play == null) {
            play = new MediaPlayer();
            play.setOnCompletionListener(this);
        } else if (play.isPlaying()) {
            play.stop();
        }
        try {
            isPause = false;
            play.reset();
            play.setDataSource(filePath);
            // prepare is synchronous, so for a URL it blocks the calling thread until enough data
            // is buffered.
            play.prepare();
            play.start();
            return true;
        } catch (Exception e) {
            if (file != null && fromUrl) {
                // On failure the file is deleted only when it is a cached download.
                file.delete();
            }
            if (listener != null) {
                listener.playOver(null);
            }
        }

        // A failed start also returns true, so callers learn of it only through playOver(null).
        return true;
    }

    public boolean playAssetsMedia(String url) {
        try {
            AssetManager am = mContext.getAssets();
            // openFd throws IOException for assets stored compressed in the APK. The outer catch
            // takes it and nothing plays.
            AssetFileDescriptor afd = am.openFd(url);
            FileDescriptor fd = afd.getFileDescriptor();
            if (play == null) {
                play = new MediaPlayer();
                play.setOnCompletionListener(this);
            } else if (play.isPlaying()) {
                play.stop();
            }
            try {
                isPause = false;
                play.reset();
                play.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The offset and length pick out this asset's bytes within the APK file the
                // descriptor points to.
                play.setDataSource(fd, afd.getStartOffset(), afd.getLength());
                play.prepare();
                play.start();
            } catch (Exception e) {
                if (listener != null) {
                    listener.playOver(null);
                }
            } finally {
                // Closes the asset descriptor whether or not prepare and start succeeded.
                afd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void pause() {
        if (play != null && play.isPlaying()) {
            play.pause();
            isPause = true;
        }
    }

    /**
     * Resumes only a player paused by pause(). isPause is true only after play exists, so play is
     * non-null here.
     */
    public void reStart() {
        if (isPause) {
            play.start();
            isPause = false;
        }
    }

    /**
     * Any string that java.net.URL accepts counts as a URL, such as one with an http or file
     * scheme. A plain path like /sdcard/a.amr has no scheme and is treated as local.
     */
    private boolean isUrl(String filePath) {
        try {
            URL url = new URL(filePath);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private String getNameFromUrl(String url) {
        String path = "";
        try {
            String[] pathStr = url.split("/");
            return pathStr[pathStr.length - 1];
        } catch (Exception e) {
            return path;
        }
    }

    public void playStop() {
        if (play != null) {
            if (play.isPlaying()) {
                play.stop();
            }
            // stop leaves the player stopped, not idle. The next play call resets it before
            // setting a new source.
            isPause = false;
        }
    }

    public boolean isPlaying() {
        return play == null ? false : play.isPlaying();
    }

    public boolean isPause() {
        return isPause;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the flag stops reStart from resuming a track that has finished.
        isPause = false;
        try {
            if (listener != null) {
                listener.playOver(mp);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Download progress and errors are received here but not acted on.
     */
    @Override
    public void onDownloadProgress(int progress, String id, String fileName,
                                   String savePath) {

    }

    @Override
    public void onDowanloadError(String id, String errorMsg, String errorDesc) {

    }

    private onPlayOverListener listener;

    /**
     * Receives the finished player, or null when a play call failed to start.
     */
    public interface onPlayOverListener {
        void playOver(MediaPlayer mediaPlayer);
    }

    public void setOnPlayOverListener(onPlayOverListener listener) {
        this.listener = listener;
    }
}
