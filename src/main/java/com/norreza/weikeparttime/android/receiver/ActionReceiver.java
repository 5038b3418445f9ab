/*
 * Forwards broadcasts whose action equals toRwdtAction to a registered ActionListener; other
 * actions, and any broadcast that arrives while no listener is set, are ignored.
 */
package com.norreza.weikeparttime.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver{

    public static String toRwdtAction = "com.epweik.witkey.toRwdt";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener != null) {
            if (action.equals(toRwdtAction)){
                listener.onAction();
            }
        }
    }

    public interface ActionListener {
        void onAction();
    }
    /**
     * Set through setListener; while it is null, onReceive does nothing.
     */
    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
