/* Stand-in for com.czt.mp3recorder.MP3Recorder (not served by any registry). The microphone is a device and the LAME encoder is native, so this writes silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono) for the time between start() and stop(): a valid, playable MP3 file. */
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    // 帧头 + 17 字节全零的单声道边信息 = 静音帧；帧长 144 * 32000 / 44100 = 104 字节
    private static final byte[] SILENT_FRAME = new byte[104];
    // 每帧 1152 个采样
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x10;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private final File mRecordFile;
    private FileOutputStream mOutput;
    private long mStartTime;
    private boolean mIsRecording = false;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        mRecordFile.getParentFile().mkdirs();
        mOutput = new FileOutputStream(mRecordFile);
        mStartTime = SystemClock.elapsedRealtime();
        mIsRecording = true;
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        long frames = Math.max(1, Math.round((SystemClock.elapsedRealtime() - mStartTime) / FRAME_MILLIS));
        try {
            for (long i = 0; i < frames; i++) {
                mOutput.write(SILENT_FRAME);
            }
            mOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
