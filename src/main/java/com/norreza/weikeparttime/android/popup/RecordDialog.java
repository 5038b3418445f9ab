/*
 * Bottom dialog where holding a button records a voice note to an MP3 file. show builds or reuses
 * the dialog, wires the button's touch listener and the chronometer to this object, and creates
 * the recorder. Pressing starts the recorder and chronometer, lifting stops them and reports
 * through RecordListener, and the tick handler stops everything at three minutes. isRecord, cancel
 * and mTimeMillis carry state between touch events and ticks.
 */
package com.norreza.weikeparttime.android.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.SDCardPaths;
import com.norreza.weikeparttime.android.R;

import java.io.File;
import java.io.IOException;

public class RecordDialog implements View.OnTouchListener, Chronometer.OnChronometerTickListener {

    /**
     * The dialog and its view are built once and reused; the recorder is created anew on each
     * show, writing to norreza_document/<voiceName>.mp3 under external storage.
     */
    public void show(View v, Activity mActivity, String voiceName, RecordListener mRecordListener) {
        this.mRecordListener = mRecordListener;
        if (mDialog == null) {
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_task_yuyin, null);
            mDialog = new Dialog(mActivity, R.style.dialog);
        }
        mDialog.setContentView(mContentView);
        Window win = mDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The window is stretched to the full screen width and pinned to the bottom centre.
        params.width = DeviceUtil.getWindowWidth(mActivity);
        win.setAttributes(params);
        mVoiceBtn = (ImageButton) mContentView.findViewById(R.id.yunyin_btn);
        mVoiceBtn.setOnTouchListener(this);
        mVoiceShow = (LinearLayout) mContentView.findViewById(R.id.yunyin_show);
        mTime = (Chronometer) mContentView.findViewById(R.id.yunyin_time);
        yuyin_tishi = (TextView) mContentView.findViewById(R.id.yuyin_tishi);
        String path = SDCardPaths.FILEPATH;
        File location = new File(path, voiceName + ".mp3");
        mRecorder = new MP3Recorder(location);
        mTime.setFormat("%s");
        mTime.setOnChronometerTickListener(this);
        mDialog.show();
    }

    //定时器回调
    @Override
    public void onChronometerTick(Chronometer cArg) {
        // Elapsed time is measured from the base set on ACTION_DOWN; 180000 ms is the three-minute
        // recording limit.
        long time = SystemClock.elapsedRealtime() - mTime.getBase();
        // mTimeMillis changes only on ticks, so ACTION_UP sees the time as of the last tick rather
        // than the exact press length.
        mTimeMillis = time;
        if (time >= 180000) {
            mTime.stop();
            if (mRecorder != null) {
                mRecorder.stop();
            }
            mTimeMillis = 0;
            isRecord = false;
            if (mRecordListener != null) {
                mRecordListener.onRecordTimeout();
            }
            mDialog.dismiss();
        }
    }

    /**
     * onRecordComplete fires only for an uncancelled press longer than one second; onRecordTimeout
     * fires when the three-minute limit is reached.
     */
    public interface RecordListener {
        void onRecordComplete();

        void onRecordTimeout();
    }

    //定时器
    private Chronometer mTime;
    private View mContentView;
    private ImageButton mVoiceBtn;
    private Dialog mDialog;
    private LinearLayout mVoiceShow;
    private TextView yuyin_tishi;
    private RecordListener mRecordListener;
    private MP3Recorder mRecorder;//录音工具
    private long mTimeMillis = 0;
    /**
     * True while the finger is above the button's top edge; on release it decides whether the
     * recording is reported.
     */
    private boolean cancel = false;
    private boolean isRecord = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isRecord) {//如果没有在录音状态
                    isRecord = true;
                    cancel = false;
                    mVoiceShow.setVisibility(View.VISIBLE);
                    yuyin_tishi.setVisibility(View.GONE);
                    // The base is set to now so the chronometer counts from zero for this press.
                    mTime.setBase(SystemClock.elapsedRealtime());
                    try {
                        mRecorder.start();
                        mTime.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isRecord = false;
                        mTimeMillis = 0;
                        mVoiceShow.setVisibility(View.GONE);
                        yuyin_tishi.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so any position above its top edge marks the press
                // as cancelled, and moving back down clears it.
                cancel = event.getY() < 0;
                break;
            case MotionEvent.ACTION_UP:
                mVoiceShow.setVisibility(View.GONE);
                yuyin_tishi.setVisibility(View.VISIBLE);
                isRecord = false;
                mTime.stop();

                if (mRecorder != null) {
                    mRecorder.stop();
                }
                // A cancelled release leaves the dialog open and reports nothing; a release of one
                // second or less dismisses it without reporting.
                if (!cancel) {
                    if (mTimeMillis > 1000) {
                        if (mRecordListener != null) {
                            mRecordListener.onRecordComplete();
                        }
                    }
                    mDialog.dismiss();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isRecord = false;
                mTime.stop();
                if (mRecorder != null) {
                    mRecorder.stop();
                }
                if (!cancel) {
                    mDialog.dismiss();
                }
                break;
        }
        // Returning false leaves the event to the button's own touch handling.
        return false;
    }
}
