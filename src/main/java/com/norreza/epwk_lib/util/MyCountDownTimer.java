/*
 * Adapts CountDownTimer to a listener: every tick and the final finish are forwarded unchanged.
 * The caller runs the countdown with the inherited start() and cancel().
 */
package com.norreza.epwk_lib.util;

import android.os.CountDownTimer;

/**
 * 倒计时（如验证码按钮）：每个间隔和结束时回调给 listener。
 */
public class MyCountDownTimer extends CountDownTimer {

    public interface onCountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Must be non-null, because onTick and onFinish call it without a check.
     */
    private onCountDownTimerListener listener;

    /**
     * @param millisInFuture    总时长，毫秒
     * @param countDownInterval 回调间隔，毫秒
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval, onCountDownTimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
