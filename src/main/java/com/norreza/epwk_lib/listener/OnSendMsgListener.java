/*
 * Single no-argument callback, invoked to signal a message-send event.
 */
package com.norreza.epwk_lib.listener;

public interface OnSendMsgListener {
    void onSendMsg();
}
