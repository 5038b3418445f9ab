package com.norreza.epwk_lib.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norreza.epwk_lib.listener.OnReLoginListener;

/**
 * Receives the re-login dialog's choice on the worker (威客) side and hands it to the listener:
 * quitAction to onQuit, reLoginAction to onReLogin. Registered at run time by the home screen.
 */
public class WkReLoginReceiver extends BroadcastReceiver {
    public static final String quitAction = "com.norreza.epwk_lib.wk.QUIT";
    public static final String reLoginAction = "com.norreza.epwk_lib.wk.RELOGIN";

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
