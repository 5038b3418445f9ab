package com.norreza.epwk_lib.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norreza.epwk_lib.listener.OnReLoginListener;

/**
 * The employer (雇主) side's counterpart of WkReLoginReceiver: the same two choices under their
 * own actions, handed to the listener.
 */
public class ReLoginReceiver extends BroadcastReceiver {
    public static final String quitAction = "com.norreza.epwk_lib.gz.QUIT";
    public static final String reLoginAction = "com.norreza.epwk_lib.gz.RELOGIN";

    private OnReLoginListener listener;

    public void setOnReLoginListener(OnReLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (quitAction.equals(intent.getAction())) {
            listener.onQuit();
        } else if (reLoginAction.equals(intent.getAction())) {
            listener.onReLogin();
        }
    }
}
